package galrera;

/**
 * Settings of the serial port. Parity and flow control are kept as Choice indices, the form that
 * jDAQScon.ini holds: parity 0 none, 1 odd, 2 even (the javax.comm PARITY values), flow control 0
 * none, 1 Xon/Xoff, 2 RTS/CTS. The setters take the text that PrfZustand reads off the window.
 */
public class SerielleParameter {

    private String PortName; // z.B. "COM1"
    private int Geschwindigkeit, DatenBits, StopBits, Paritaet; // Baud, Bits, Paritaetsindex
    private int FlussKontrolleEin, FlussKontrolleAus; // Index der Flusskontrolle

    public SerielleParameter( String portName, int geschwindigkeit, int datenBits, int stopBits, int paritaet, int flussEin, int flussAus ) {

        PortName = portName;
        Geschwindigkeit = geschwindigkeit;
        DatenBits = datenBits;
        StopBits = stopBits;
        Paritaet = paritaet;
        FlussKontrolleEin = flussEin;
        FlussKontrolleAus = flussAus;

    } // Ende Konstruktor


    public String getPortName() {
        return PortName;
    }

    public int getGeschwindigkeit() {
        return Geschwindigkeit;
    }

    public int getDatenBits() {
        return DatenBits;
    }

    public int getStopBits() {
        return StopBits;
    }

    public int getParitaet() {
        return Paritaet;
    }


    public void setPortName( String portName ) {
        PortName = portName;
    }

    public void setGeschwindigkeit( String geschwindigkeit ) {
        Geschwindigkeit = Integer.parseInt( geschwindigkeit );
    }

    public void setDatenBits( String datenBits ) {
        DatenBits = Integer.parseInt( datenBits );
    }

    public void setStopBits( String stopBits ) {
        StopBits = Integer.parseInt( stopBits );
    }

    public void setParitaet( String paritaet ) { // "none", "odd" oder "even"
        Paritaet = java.util.Arrays.asList( "none", "odd", "even" ).indexOf( paritaet );
    }

    public void setFlussKontrolleEin( String fluss ) { // "none", "Xon/Xoff in" oder "RTS/CTS in"
        FlussKontrolleEin = flussIndex( fluss );
    }

    public void setFlussKontrolleAus( String fluss ) { // "none", "Xon/Xoff out" oder "RTS/CTS out"
        FlussKontrolleAus = flussIndex( fluss );
    }


    private static int flussIndex( String fluss ) { // Text der Auswahl in Index

        if ( fluss.startsWith( "Xon/Xoff" ) )
            return 1;
        if ( fluss.startsWith( "RTS/CTS" ) )
            return 2;
        return 0;

    } // Ende flussIndex

} // Ende class SerielleParameter
