package javax.comm;

import java.util.EventListener;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry serves.
 */
public interface CommPortOwnershipListener extends EventListener {

    int PORT_UNOWNED = 2; // der Port wurde geschlossen

    void ownershipChange( int typ );

} // Ende interface CommPortOwnershipListener
