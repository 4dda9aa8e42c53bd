/*
 * Checks the Test button and the input checks. With the script on COM1 the port must be found,
 * opened and closed again. With COM2 or a value out of range the matching message must appear. The
 * last test calls PrfZustand directly to see the parity text reach Parameter as an index.
 */
package galrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The Test button, through Galrera as its main builds it.
 */
public class VerbindungTest extends Bedienung {

    @Test
    public void testKnopfOeffnetUndSchliesstCom1() throws Exception {
        geraetStarten( "0.001234" );
        Galrera.main( new String[ 0 ] );
        klick( "Test" );
        String Text = Galrera.Nachrichten.getText();
        assertTrue( Text, Text.contains( "COM1 does exist\nPort COM1 is open\nPort COM1 is closed" ) );
        // Test must leave no port open afterwards.
        assertTrue( ! Verbindung.offen );
    }

    @Test
    public void testKnopfMeldetFehlendenPortUndFalscheEingaben() throws Exception {
        Galrera.main( new String[ 0 ] );
        // Assumes no port named COM2 on the machine; only COM1 is mapped through comm.ports, and
        // here no script runs at all.
        Galrera.COMport.setText( "2" );
        klick( "Test" );
        assertTrue( Galrera.Nachrichten.getText().contains( "COM2 does not exist\nPort not opened" ) );

        Galrera.COMport.setText( "1" );
        // Each field is made valid again before the next is broken, so only one range message is
        // expected per click.
        Galrera.AbtastRate.setText( "0" );
        klick( "Test" );
        assertTrue( Galrera.Nachrichten.getText().contains( "sampling rate out of range (1..30)" ) );

        Galrera.AbtastRate.setText( "3" );
        Galrera.Messzeit.setText( "0" );
        klick( "Test" );
        assertTrue( Galrera.Nachrichten.getText().contains( "measurement time out of range (1..99999)" ) );
    }

    @Test
    public void paritaetKommtAlsIndexInDieParameter() throws Exception {
        Galrera.main( new String[ 0 ] );
        Galrera.Paritaet.select( "even" );
        // PrfZustand returns true for valid inputs and fills Parameter, where "even" becomes index
        // 2.
        assertTrue( Galrera.PrfZustand() );
        assertEquals( 2, Galrera.Parameter.getParitaet() );
    }

} // Ende class VerbindungTest
