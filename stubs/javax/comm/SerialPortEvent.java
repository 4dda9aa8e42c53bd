package javax.comm;

import java.util.EventObject;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves. Of the event
 * types, this stand-in raises DATA_AVAILABLE and OUTPUT_BUFFER_EMPTY.
 */
public class SerialPortEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public static final int DATA_AVAILABLE = 1;
    public static final int OUTPUT_BUFFER_EMPTY = 2;
    public static final int CTS = 3;
    public static final int DSR = 4;
    public static final int RI = 5;
    public static final int CD = 6;
    public static final int OE = 7;
    public static final int PE = 8;
    public static final int FE = 9;
    public static final int BI = 10;

    private final int Typ;

    public SerialPortEvent( SerialPort quelle, int typ ) {
        super( quelle );
        Typ = typ;
    }

    public int getEventType() {
        return Typ;
    }

} // Ende class SerialPortEvent
