package javax.comm;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves.
 */
public class PortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortInUseException( String meldung ) {
        super( meldung );
    }

} // Ende class PortInUseException
