package javax.comm;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves, and hands the
 * work on to jSerialComm. The ports are jSerialComm's, under their system names (COM1... on
 * Windows), and those that the system property comm.ports names at a device path that exists,
 * for example -Dcomm.ports=COM1=/tmp/galrera-com1 (a comma between pairs).
 */
public class CommPortIdentifier {

    private final String Name, Pfad; // Name fuer das Programm, Geraetepfad fuer jSerialComm
    final List<CommPortOwnershipListener> Besitzer = new ArrayList<>(); // erfahren vom Schliessen

    private CommPortIdentifier( String name, String pfad ) {
        Name = name;
        Pfad = pfad;
    }


    public static Enumeration getPortIdentifiers() {

        Vector<CommPortIdentifier> Liste = new Vector<>();

        for ( com.fazecast.jSerialComm.SerialPort P : com.fazecast.jSerialComm.SerialPort.getCommPorts() )
            Liste.add( new CommPortIdentifier( P.getSystemPortName(), P.getSystemPortPath() ) );

        for ( String Paar : System.getProperty( "comm.ports", "" ).split( "," ) ) { // NAME=Pfad
            String[] Teil = Paar.split( "=", 2 );
            if ( Teil.length == 2 && new File( Teil[ 1 ] ).exists() )
                Liste.add( new CommPortIdentifier( Teil[ 0 ], Teil[ 1 ] ) );
        } // Ende for

        return Liste.elements();

    } // Ende getPortIdentifiers


    public static CommPortIdentifier getPortIdentifier( String name ) throws NoSuchPortException {

        Enumeration Liste = getPortIdentifiers();

        while ( Liste.hasMoreElements() ) {
            CommPortIdentifier ID = (CommPortIdentifier) Liste.nextElement();
            if ( ID.Name.equals( name ) )
                return ID;
        } // Ende while

        throw new NoSuchPortException( "Port " + name + " not found" );

    } // Ende getPortIdentifier


    public String getName() {
        return Name;
    }


    /**
     * Opens the port at once; the owner name and the wait are not used, since no other program
     * takes part in the ownership of ports here.
     */
    public SerialPort open( String besitzer, int wartezeit ) throws PortInUseException {

        com.fazecast.jSerialComm.SerialPort Port = com.fazecast.jSerialComm.SerialPort.getCommPort( Pfad );

        if ( ! Port.openPort() )
            throw new PortInUseException( "Port " + Name + " can not be opened (error " + Port.getLastErrorCode() + ")" );

        return new SerialPort( this, Port );

    } // Ende open


    public void addPortOwnershipListener( CommPortOwnershipListener listener ) {
        Besitzer.add( listener );
    }

    public void removePortOwnershipListener( CommPortOwnershipListener listener ) {
        Besitzer.remove( listener );
    }

} // Ende class CommPortIdentifier
