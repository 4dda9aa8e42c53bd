package javax.comm;

import java.util.EventListener;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves.
 */
public interface SerialPortEventListener extends EventListener {

    void serialEvent( SerialPortEvent ereignis );

} // Ende interface SerialPortEventListener
