/*
 * Base for the window tests. Before each test it records which files exist under Data/, Log/ and
 * jDAQScon.ini. After each test it ends the program, disposes every frame, stops the meter script
 * and deletes only files not recorded before. Subclasses call geraetStarten before Galrera.main,
 * drive the window with klick and wait with warte or warteAuf.
 */
package galrera;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests: starts the stand-in meter on a pseudo-terminal as COM1, starts the program
 * through Galrera.main, clicks its buttons by their commands and removes what a test wrote under
 * Data/, Log/ and jDAQScon.ini.
 */
public abstract class Bedienung {

    /**
     * The script creates this device path; starting waits for it to appear and stopping for it to
     * vanish, so a later test never meets a stale path.
     */
    static final String PFAD = "/tmp/galrera-test-com1";
    Process Geraet;
    List<File> Vorher;

    @Before
    public void merken() {
        Vorher = Dateien();
    }

    @After
    public void aufraeumen() throws Exception {
        if ( Galrera.Programmfenster != null ) // schliesst Port, Daten- und Logdatei wie Stop
            EventQueue.invokeAndWait( () -> Galrera.Programmfenster.Abbruch() );
        // This also disposes the Manual Command and Info windows that tests open.
        for ( Frame F : Frame.getFrames() )
            F.dispose();
        geraetStoppen();
        // Files compare by path, so a file present before the test is kept and only new ones are
        // deleted.
        for ( File F : Dateien() )
            if ( ! Vorher.contains( F ) )
                F.delete();
    }

    static List<File> Dateien() {
        // Data and Log must exist in the working directory: listFiles returns null otherwise and
        // Arrays.asList of null fails.
        List<File> Liste = new ArrayList<>( Arrays.asList( new File( "Data" ).listFiles() ) );
        Liste.addAll( Arrays.asList( new File( "Log" ).listFiles() ) );
        if ( new File( "jDAQScon.ini" ).exists() )
            Liste.add( new File( "jDAQScon.ini" ) );
        return Liste;
    }

    void geraetStarten( String... messwerte ) throws Exception {
        // The command is python3 stubs/geraet.py, the device path, then each reading as its own
        // argument.
        List<String> Befehl = new ArrayList<>( Arrays.asList( "python3", "stubs/geraet.py", PFAD ) );
        Befehl.addAll( Arrays.asList( messwerte ) );
        Geraet = new ProcessBuilder( Befehl ).inheritIO().start();
        // CommPortIdentifier lists a comm.ports entry only if its path exists, so the property is
        // useful only after this wait.
        warte( () -> new File( PFAD ).exists(), 5000 );
        System.setProperty( "comm.ports", "COM1=" + PFAD );
    }

    void geraetStoppen() throws Exception {
        if ( Geraet != null ) {
            // destroy, then waitFor, then the wait for the path to disappear, so the next test can
            // create it afresh.
            Geraet.destroy();
            Geraet.waitFor();
            warte( () -> ! new File( PFAD ).exists(), 5000 );
        }
    }

    /**
     * Calls the window's actionPerformed with the button command, such as "Start" or "Save
     * Config", on the event thread and waits, so the click's direct effects are visible on return.
     */
    static void klick( String befehl ) throws Exception {
        EventQueue.invokeAndWait( () -> Galrera.Programmfenster.actionPerformed(
            new ActionEvent( Galrera.Programmfenster, ActionEvent.ACTION_PERFORMED, befehl ) ) );
    }

    /**
     * Polls every 50 ms until the condition holds or the time is up, then asserts once more. With
     * 5000 ms that makes about 100 polls at most.
     */
    static void warte( BooleanSupplier bedingung, long millis ) throws InterruptedException {
        long Ende = System.currentTimeMillis() + millis;
        while ( ! bedingung.getAsBoolean() && System.currentTimeMillis() < Ende )
            Thread.sleep( 50 );
        assertTrue( "waited " + millis + " ms in vain", bedingung.getAsBoolean() );
    }

    static void warteAuf( String meldung, long millis ) throws InterruptedException {
        warte( () -> Galrera.Nachrichten.getText().contains( meldung ), millis );
    }

    static String lies( File datei ) throws Exception {
        return new String( Files.readAllBytes( datei.toPath() ) );
    }

} // Ende class Bedienung
