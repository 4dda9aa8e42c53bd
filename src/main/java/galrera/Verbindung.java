package galrera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * All state is static, so only one port is handled at a time, and LesenThread reads empfangen
 * directly.
 */
public class Verbindung implements CommPortOwnershipListener {

    static CommPortIdentifier PortID; // aktuelle ID
    static Enumeration PortListe; // Liste der Ports
    static SerialPort Port; // Kopie der ausgewaehlten seriellen Schnittstelle
    static InputStream empfangen; // Stream zum Empfang
    static OutputStream senden; // Stream zum Senden
    public static boolean Fehler, offen; // Fehler, offen: true oder false

    /**
     * Leaves PortID at the matching port, or at the last listed port if none matches.
     */
    static boolean existiertPort( String geraet ) { // prueft, ob ein Port dieses Namens existiert

        boolean exists = false;

        PortListe = CommPortIdentifier.getPortIdentifiers(); // eine Liste von Ports angelegt

        while ( PortListe.hasMoreElements() ) {

            PortID = (CommPortIdentifier) PortListe.nextElement();
            if ( PortID.getName().equals( geraet ) ) { // Vergleich Listenelement mit gesuchtem Namen
                exists = true;
                break;
            } // Ende if

        } // Ende while
        return exists;
    } // Ende existiertPort                               


    /**
     * One name per line, each ending in "\n"; empty string when no ports are listed.
     */
    static String holePortNamen () { // Liste aller COM-Ports

        StringBuffer name = new StringBuffer();

        PortListe = CommPortIdentifier.getPortIdentifiers();

        while( PortListe.hasMoreElements() ) { // solange Elemente in Liste:

            PortID = (CommPortIdentifier) PortListe.nextElement(); // naechstes Element

            name.append( PortID.getName() + "\n" ); // in StringBuffer
        } // Ende while

        if ( Galrera.LogFile ) {
            if ( Galrera.LogAngelegt )
                Galrera.Log ( new String( name ) );
        }

        return new String( name ); // in String

    } // Ende holePortNamen


    public String oeffnen( SerielleParameter SP ) { // Port oeffnen, einrichten, Streamverbindung zum Empfang vereinbaren

        String msg = "";

        // Reset first, so any failed attempt leaves offen false.
        offen = false;
        Fehler = false;

        PortListe = CommPortIdentifier.getPortIdentifiers(); // aktuelle Liste erstellen

        try {

            PortID = CommPortIdentifier.getPortIdentifier( SP.getPortName() ); // ID holen

        }

        catch ( NoSuchPortException ENPE ) { // wenn Port nicht existiert                                                

            Fehler = true;
            return ENPE.getMessage();
        }

        try {

            // "jDAQS" is the owner name reported to other applications; waits up to 5000 ms for
            // the port to become free.
            Port = (SerialPort)PortID.open( "jDAQS", 5000 ); // Port oeffenen 5000 = Timeout

        }        

        catch ( PortInUseException EPIUE ) { // wenn Port nicht frei

            Galrera.Nachrichten.append( EPIUE.getMessage() + "\n" );

            Fehler = true;            

            return "This issue has not been resolved yet. Please restart the program." + "\n" +
                   "-----------------------------------------------------------------------------------------------------------------------------------" + "\n";

        } // Ende catch

        // Registered only after the open succeeded; schliessen removes it again.
        PortID.addPortOwnershipListener( this ); // wenn ausgeloest -> port unavailable

        try {

            Port.setSerialPortParams( SP.getGeschwindigkeit(),
                                      SP.getDatenBits(),
                                      SP.getStopBits(),
                                      SP.getParitaet() );

        } // Ende try

        catch ( UnsupportedCommOperationException EUCOE ) { // wenn einstellung falsch

            // The port is closed again so a rejected setting does not leave it owned.
            Fehler = true;
            Port.close();
            PortID.removePortOwnershipListener( this );
            return EUCOE.getMessage();

        } // Ende catch

        try {

            senden = Port.getOutputStream();
            empfangen = Port.getInputStream();

        }

        catch ( IOException IOE ) { // Stream nicht oeffenen konnte

            Fehler = true;
            Port.close();
            PortID.removePortOwnershipListener( this );
            return "Verbindung.89"+ "  " + "Error opening i/o streams";

        }

        // These only choose which events are raised; LesenThread polls available() instead.
        Port.notifyOnDataAvailable( true );
        Port.notifyOnBreakInterrupt( false );
        Port.notifyOnCTS( false );
        Port.notifyOnDSR( false );

        try {

            Port.notifyOnOutputEmpty( true );

        } // Ende try

        catch ( Exception E ) {
            Fehler = true;
            Port.close();
            PortID.removePortOwnershipListener( this );
            return "Verbindung.99" + "  " + "Error setting event notification" + "\n" + E.toString() + "\n";
        } // Ende catch

        // Fehler is set only on paths that have already returned, so reaching here always yields
        // offen = true.
        if ( ! Fehler ) {
            offen = true;
            msg = "Port "+ SP.getPortName() + " is open";
        }
        else {
            offen = false;
            msg = "Error encountered in Verbindung.oeffnen";
        }       

        return msg;

    } // Ende oeffnen


    /**
     * Streams are closed before the port. If closing a stream fails, the port stays open and offen
     * stays true.
     */
    public String schliessen() { // Beende Verbindung zum Port sauber

        if ( ! offen ) {

            return "Port not opened" + "\n" +
                   "-----------------------------------------------------------------------------------------------------------------------------------" + "\n";

        } // Ende if ( ! offen )

        try {

            empfangen.close(); // Streaming beenden
            senden.close();

        }                

        catch ( IOException IOE ) {
            return IOE.getMessage();
        }

        Port.close();

        PortID.removePortOwnershipListener( this );                               

        Fehler = false;
        offen = false;

        return "Port " + Port.getName() + " is closed" + "\n" +
               "------------------------------------------------------------------------" +
               "-----------------------------------------------------------" + "\n";

    } // Ende schliessen


    /**
     * Synchronized so concurrent commands are not interleaved on the stream. oeffnen must have
     * succeeded first, else senden is null. Bytes use the platform default charset. Returns " " on
     * success, otherwise the exception message, and sets Fehler.
     */
    public static synchronized String Befehl( String befehl ) {

       byte[] output = befehl.getBytes();

       try { 
    	   
           senden.write ( output );
           
       } // Ende try

       catch ( IOException IOE ) {
           Fehler = true;
           return ( IOE.getMessage() + "\n" );
       } // Ende catch

       return " ";

    } // Ende Befehl


    /**
     * Ownership requests from other applications are ignored; the port is held until schliessen.
     */
    public void ownershipChange( int type ) { // keine Reaktion auf Besitzwechsel

    }

} // Ende class Verbindung
