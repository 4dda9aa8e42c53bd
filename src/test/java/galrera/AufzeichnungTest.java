/*
 * Runs whole recordings end to end. Each test starts the meter script with the readings it should
 * send, builds the program window through Galrera.main, fills the fields and clicks buttons. It
 * then checks the message area, static fields of Galrera and the files under Data/ and Log/.
 * Bedienung supplies starting and stopping of the script, clicking, polling, and the deletion of
 * files a test created. Data lines appear some time after Start returns, so the tests poll with
 * timeouts rather than assert at once.
 */
package galrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.io.File;

import org.junit.Test;

/**
 * Recording in automatic mode, Stop, the end of the measurement time, Save Config and the log
 * file, with the stand-in meter on COM1.
 */
public class AufzeichnungTest extends Bedienung {

    /**
     * DATEI is where a recording named test.csv lands; DATEI1 is the name the program must choose
     * on the next Start while test.csv already exists.
     */
    static final File DATEI = new File( "Data/test.csv" ), DATEI1 = new File( "Data/1test.csv" );

    /**
     * Needs the window built by Galrera.main first. The delimiter is chosen by checkbox label; if
     * no checkbox of the Delimiter group carries that label, the selection stays as it was.
     */
    static void einstellen( String abtastrate, String messzeit, String delimiter ) {
        Galrera.AbtastRate.setText( abtastrate );
        Galrera.Messzeit.setText( messzeit );
        Galrera.Dateiname.setText( "test.csv" );
        // Only direct children of the program window are searched, so a delimiter checkbox inside
        // a nested container would not be found.
        for ( Component K : Galrera.Programmfenster.getComponents() )
            if ( K instanceof Checkbox && ( (Checkbox) K ).getCheckboxGroup() == Galrera.Delimiter && ( (Checkbox) K ).getLabel().equals( delimiter ) )
                Galrera.Delimiter.setSelectedCheckbox( (Checkbox) K );
    }

    /**
     * The script is started before the program so that COM1 exists in comm.ports when Start opens
     * it. The sampling rate is fixed at 30, the top of the range 1..30 that VerbindungTest checks.
     */
    void aufzeichnen( String messzeit, String delimiter, String... messwerte ) throws Exception {
        geraetStarten( messwerte );
        Galrera.main( new String[ 0 ] );
        einstellen( "30", messzeit, delimiter );
        klick( "Start" );
    }

    @Test
    public void startSchreibtJedenMesswertInDieDatei() throws Exception {
        // Five readings, one of them OVER, with a measurement time of 5.
        aufzeichnen( "5", ",", "0.001234", "OVER", "0.000567", "2.5", "12.34" );
        // The last reading ",12.34" in the message area marks that every row has been handled, so
        // the file is read only after it.
        warte( () -> Galrera.Nachrichten.getText().contains( ",12.34" ), 15000 );

        String Text = lies( DATEI );
        // The header must use CRLF line ends and carry the date that DatumZeit.holeDatum gives for
        // Galrera.Zeit.
        assertTrue( Text, Text.startsWith( "Aquired data from galrera 703\r\n" + DatumZeit.holeDatum( Galrera.Zeit )
                                          + "\r\n\r\ntime,experiment time [s],conductivity [S/cm]\r\n" ) );
        // Each row is time, experiment seconds and value. The test expects OVER as NA, 0.000567 as
        // 0.0005670 and 2.5 as 2.500, while 0.001234 and 12.34 stay as sent; (?s) lets .* cross
        // lines.
        assertTrue( Text, Text.matches( "(?s).*\r\n\\d+:\\d+:\\d+,\\d+,0\\.001234\r\n\\d+:\\d+:\\d+,\\d+,NA\r\n\\d+:\\d+:\\d+,\\d+,0\\.0005670\r\n"
                                        + "\\d+:\\d+:\\d+,\\d+,2\\.500\r\n\\d+:\\d+:\\d+,\\d+,12\\.34\r\n.*" ) );
        assertTrue( Galrera.Nachrichten.getText().matches( "(?s).*Channel A  \\d+:\\d+:\\d+,\\d+,0\\.001234.*" ) );
        assertTrue( Galrera.GeraetDa );
        // The device name is checked in the form PP_Geraet holds, which differs in case from the
        // file header.
        assertEquals( "GALRERA 703", Galrera.PP_Geraet );
    }

    @Test
    public void stopBeendetUndNaechsterStartNimmtDieNaechsteDatei() throws Exception {
        aufzeichnen( "5", ";", "0.001234" );
        warteAuf( "Channel A", 5000 );
        // After Stop the message area must show the halt and the closed port, Galrera.Datei must
        // be null, Start usable again and Verbindung.offen false.
        klick( "Stop" );
        warteAuf( "Connection closed", 5000 );
        assertTrue( Galrera.Nachrichten.getText().matches( "(?s).*Recording halted\n.*Port COM1 is closed\n.*" ) );
        assertNull( Galrera.Datei );
        assertTrue( Galrera.StartButton.isEnabled() );
        assertFalse( Verbindung.offen );
        assertTrue( lies( DATEI ).endsWith( ";0.001234\r\n" ) );

        // Data/test.csv now exists, so this Start must report Data/1test.csv, and the growing
        // length shows rows go to the new file.
        klick( "Start" );
        assertTrue( Galrera.Nachrichten.getText().contains( "Data File: Data/1test.csv" ) );
        warte( () -> DATEI1.length() > 0, 5000 );
    }

    @Test
    public void startOhneDatenDateiGibtDenPortFrei() throws Exception {
        geraetStarten( "0.001234" );
        Galrera.main( new String[ 0 ] );
        einstellen( "30", "5", ";" );
        // File creation fails here, and the test checks that the failed Start still closes the
        // port and leaves only Start enabled.
        Galrera.Dateiname.setText( "fehlt/test.csv" ); // Data/fehlt gibt es nicht
        klick( "Start" );
        assertTrue( Galrera.Nachrichten.getText().contains( "File can not be generated" ) );
        assertFalse( Verbindung.offen );
        assertTrue( Galrera.StartButton.isEnabled() && ! Galrera.StopButton.isEnabled() );
    }

    @Test
    public void nachDerMesszeitEndetDieAufzeichnungVonSelbst() throws Exception {
        // A measurement time of 1 must end the recording on its own; 75 s bounds how long that may
        // take.
        aufzeichnen( "1", ";", "0.001234" );
        warteAuf( "Measurement finished", 75000 );
        // The title is polled separately because it may change after the message appears.
        warte( () -> "jDAQS - finished".equals( Galrera.Programmfenster.getTitle() ), 2000 );
        assertFalse( Galrera.Gestartet );
        assertTrue( Galrera.StartButton.isEnabled() );
    }

    @Test
    public void saveConfigStelltBeimNaechstenStartJedesFeldWiederHer() throws Exception {
        // Save Config needs no meter, so no script is started; every field is given a value to be
        // read back.
        Galrera.main( new String[ 0 ] );
        einstellen( "12", "45", "," );
        Galrera.COMport.setText( "3" );
        Galrera.Geschwindigkeit.select( "4800" );
        Galrera.DatenBits.setText( "8" );
        Galrera.StopBits.setText( "2" );
        Galrera.Paritaet.select( "even" );
        Galrera.FlussKontrolleEin.select( "RTS/CTS in" );
        Galrera.FlussKontrolleAus.select( "none" );
        Galrera.ManChk.setState( true );
        Galrera.LogChk.setState( true );
        klick( "Save Config" );
        assertTrue( Galrera.Nachrichten.getText().contains( "Configuration saved" ) );

        // wie in einem neu gestarteten Programm: diese Schalter setzt nur die Konfiguration
        Galrera.KanalA = Galrera.ManMode = Galrera.LogFile = false;
        // The second main must read jDAQScon.ini back into each field; CheckA coming back on
        // although KanalA was cleared shows its state comes from the file.
        Galrera.main( new String[ 0 ] );
        assertEquals( "3", Galrera.COMport.getText() );
        assertEquals( "4800", Galrera.Geschwindigkeit.getSelectedItem() );
        assertEquals( "8", Galrera.DatenBits.getText() );
        assertEquals( "2", Galrera.StopBits.getText() );
        assertEquals( "even", Galrera.Paritaet.getSelectedItem() );
        assertEquals( "RTS/CTS in", Galrera.FlussKontrolleEin.getSelectedItem() );
        assertEquals( "none", Galrera.FlussKontrolleAus.getSelectedItem() );
        assertTrue( Galrera.CheckA.getState() );
        assertEquals( "12", Galrera.AbtastRate.getText() );
        assertEquals( "45", Galrera.Messzeit.getText() );
        assertTrue( Galrera.ManChk.getState() );
        assertTrue( Galrera.LogChk.getState() );
        assertEquals( "test.csv", Galrera.Dateiname.getText() );
        assertEquals( ",", Galrera.Delimiter.getSelectedCheckbox().getLabel() );
        // The port number becomes "COM3" in Parameter, and the parity text "even" becomes index 2.
        assertEquals( "COM3", Galrera.Parameter.getPortName() );
        assertEquals( 2, Galrera.Parameter.getParitaet() );
    }

    @Test
    public void logDateiErhaeltTestUndStart() throws Exception {
        File Log = new File( "Log/LogFile.txt" ), Log1 = new File( "Log/1LogFile.txt" );
        // Skipped if either log file exists, since the assertions rely on LogFile.txt being
        // written first and 1LogFile.txt next.
        org.junit.Assume.assumeFalse( Log.exists() || Log1.exists() );
        geraetStarten( "0.001234" );
        Galrera.main( new String[ 0 ] );
        einstellen( "30", "5", ";" );
        Galrera.LogChk.setState( true );
        klick( "Test" );
        klick( "Start" );
        warteAuf( "Channel A", 5000 );
        klick( "Stop" );
        String Text = lies( Log );
        assertTrue( Text, Text.contains( "Test Button pressed" ) && Text.contains( "Start Button pressed" )
                          && Text.contains( "Data written: " ) );

        // After Stop the next Test click goes to a new log file named with the prefix 1.
        klick( "Test" );
        assertTrue( lies( Log1 ).contains( "Test Button pressed" ) );
    }

} // Ende class AufzeichnungTest
