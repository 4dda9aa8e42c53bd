package javax.comm;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves.
 */
public class NoSuchPortException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPortException( String meldung ) {
        super( meldung );
    }

} // Ende class NoSuchPortException
