/*
 * Tests manual mode and the extra windows. manuellStarten builds the program with the manual
 * checkbox on and clicks Start, which must open a frame titled "Manual Command Window". senden
 * then picks an option in that frame, fills its text field and fires its Send command directly.
 * Frames are found by visible title, since the test holds no other reference to them.
 */
package galrera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.junit.Test;

/**
 * The Manual Command Window, the Info window and the help, with the stand-in meter on COM1.
 */
public class HandbetriebTest extends Bedienung {

    /**
     * A disposed or hidden frame with the same title is skipped, so a closed Info window does not
     * count; null if none matches.
     */
    static Frame fenster( String titel ) {
        for ( Frame F : Frame.getFrames() )
            if ( F.isVisible() && titel.equals( F.getTitle() ) )
                return F;
        return null;
    }

    static Frame manuellStarten() throws Exception {
        Galrera.main( new String[ 0 ] );
        Galrera.Dateiname.setText( "test.csv" );
        Galrera.ManChk.setState( true );
        klick( "Start" );
        Frame ManFenster = fenster( "Manual Command Window" );
        assertNotNull( ManFenster );
        return ManFenster;
    }

    /**
     * Assumes the frame holds a Panel of checkboxes and a TextField; auswahl is the child index, 1
     * for the typed command, 0 for the list. The frame must implement ActionListener for the cast.
     */
    static void senden( Frame manFenster, int auswahl, String text ) throws Exception {
        for ( Component K : manFenster.getComponents() ) {
            if ( K instanceof Panel )
                ( (Checkbox) ( (Panel) K ).getComponent( auswahl ) ).setState( true );
            if ( K instanceof TextField )
                ( (TextField) K ).setText( text );
        }
        EventQueue.invokeAndWait( () -> ( (ActionListener) manFenster ).actionPerformed(
            new ActionEvent( manFenster, ActionEvent.ACTION_PERFORMED, "Send" ) ) );
    }

    @Test
    public void getippterBefehlUndListenbefehlLandenRohInDerDatei() throws Exception {
        geraetStarten( "0.001234" );
        Frame ManFenster = manuellStarten();
        senden( ManFenster, 1, "RV3" ); // zuerst das Textfeld
        // Waiting until BefehlGesendet is false keeps the second command from going out before the
        // first has been answered.
        warte( () -> ! Galrera.BefehlGesendet, 2000 );
        senden( ManFenster, 0, "" ); // dann die Liste: GET INFO
        warte( () -> ! Galrera.BefehlGesendet, 2000 );
        String Text = lies( new File( "Data/test.csv" ) );
        // In manual mode the answers land in the file unformatted, one per line after the header,
        // unlike the rows of automatic mode.
        assertTrue( Text, Text.endsWith( "conductivity [S/cm]\r\nGALRERA 703\r\n1.234E-03\r\n?\r\n" ) );
    }

    @Test
    public void fehlgeschlagenesSendenWirdGemeldet() throws Exception {
        geraetStarten( "0.001234" );
        Frame ManFenster = manuellStarten();
        // The script is stopped while the port is open, so the next Send must fail and be
        // reported.
        geraetStoppen();
        senden( ManFenster, 1, "RV3" );
        assertTrue( Galrera.Nachrichten.getText().contains( "Error occured during sending command" ) );
    }

    @Test
    public void infoOeffnetVorUndWaehrendEinerAufzeichnung() throws Exception {
        geraetStarten( "0.001234" );
        Galrera.main( new String[ 0 ] );
        klick( "Info" );
        assertNotNull( fenster( "Informations" ) );
        fenster( "Informations" ).dispose();
        // Start is clicked without waiting for data, so Info is checked again once a recording has
        // begun.
        klick( "Start" );
        klick( "Info" );
        assertNotNull( fenster( "Informations" ) );
    }

    @Test
    public void hilfeZeigtDieHinweise() throws Exception {
        Galrera.main( new String[ 0 ] );
        // The "?" command writes the help into the message area and needs no meter.
        klick( "?" );
        assertTrue( Galrera.Nachrichten.getText().contains( "> More informations can be found in the readme.txt" ) );
    }

} // Ende class HandbetriebTest
