package javax.comm;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves, and hands the
 * work on to a jSerialComm port. Events come from a thread that looks at the port every 10 ms:
 * DATA_AVAILABLE once each time new bytes arrive, OUTPUT_BUFFER_EMPTY after a write.
 */
public class SerialPort {

    private final CommPortIdentifier ID;
    private final com.fazecast.jSerialComm.SerialPort Port;
    private volatile SerialPortEventListener Zuhoerer;
    private volatile boolean DatenMelden, LeerMelden, Geschrieben;

    SerialPort( CommPortIdentifier id, com.fazecast.jSerialComm.SerialPort port ) {

        ID = id;
        Port = port;
        // read() wartet auf ein Byte, wie bei javax.comm ohne receive timeout
        Port.setComPortTimeouts( com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0 );

    } // Ende Konstruktor


    public String getName() {
        return ID.getName();
    }


    /**
     * Stop bits count 1, 2 and 3 (1.5) here and 1, 3 and 2 in jSerialComm; parity 0 to 4 (none,
     * odd, even, mark, space) is the same in both.
     */
    public void setSerialPortParams( int baud, int datenBits, int stopBits, int paritaet ) throws UnsupportedCommOperationException {

        if ( baud < 1 || datenBits < 5 || datenBits > 8 || stopBits < 1 || stopBits > 3 || paritaet < 0 || paritaet > 4
             || ! Port.setComPortParameters( baud, datenBits, new int[] { 0, 1, 3, 2 }[ stopBits ], paritaet ) )
            throw new UnsupportedCommOperationException( "Port " + getName() + " does not take " + baud + " baud, " + datenBits + " data bits, "
                                                         + stopBits + " stop bits, parity " + paritaet );

    } // Ende setSerialPortParams


    public InputStream getInputStream() throws IOException {
        return Port.getInputStream();
    }


    public OutputStream getOutputStream() throws IOException {

        return new FilterOutputStream( Port.getOutputStream() ) {
            @Override
            public void write( byte[] daten, int anfang, int laenge ) throws IOException {
                out.write( daten, anfang, laenge );
                Geschrieben = true; // fuer OUTPUT_BUFFER_EMPTY
            }
        };

    } // Ende getOutputStream


    public void notifyOnDataAvailable( boolean ein ) {
        DatenMelden = ein;
    }

    public void notifyOnOutputEmpty( boolean ein ) {
        LeerMelden = ein;
    }

    // This stand-in raises no break, CTS or DSR events, so there is nothing to switch.
    public void notifyOnBreakInterrupt( boolean ein ) {
    }

    public void notifyOnCTS( boolean ein ) {
    }

    public void notifyOnDSR( boolean ein ) {
    }


    public void addEventListener( SerialPortEventListener zuhoerer ) throws TooManyListenersException {

        if ( Zuhoerer != null )
            throw new TooManyListenersException();

        Zuhoerer = zuhoerer;
        Thread Melder = new Thread( () -> melden( zuhoerer ), "SerialPortEvents " + getName() );
        Melder.setDaemon( true );
        Melder.start();

    } // Ende addEventListener


    public void removeEventListener() {
        Zuhoerer = null;
    }


    private void melden( SerialPortEventListener zuhoerer ) { // bis removeEventListener oder close

        int bisher = 0; // zuletzt gesehene Anzahl ungelesener Bytes

        while ( Zuhoerer == zuhoerer && Port.isOpen() ) {

            int jetzt = Port.bytesAvailable();
            if ( DatenMelden && jetzt > bisher )
                zuhoerer.serialEvent( new SerialPortEvent( this, SerialPortEvent.DATA_AVAILABLE ) );
            bisher = jetzt;

            if ( LeerMelden && Geschrieben ) {
                Geschrieben = false;
                zuhoerer.serialEvent( new SerialPortEvent( this, SerialPortEvent.OUTPUT_BUFFER_EMPTY ) );
            } // Ende if

            try {
                Thread.sleep( 10 );
            }
            catch ( InterruptedException E ) {
                return;
            }

        } // Ende while

    } // Ende melden


    public void close() {

        Port.closePort();

        for ( CommPortOwnershipListener B : ID.Besitzer )
            B.ownershipChange( CommPortOwnershipListener.PORT_UNOWNED );

    } // Ende close

} // Ende class SerialPort
