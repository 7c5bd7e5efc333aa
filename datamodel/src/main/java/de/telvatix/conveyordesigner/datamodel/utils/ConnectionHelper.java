package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeResolver;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;

import org.openide.util.Exceptions;

/**
 * Helper class for connecting and disconnecting two connectors.
 */
public final class ConnectionHelper {
    /**
     * Creates a connection between the specified connectors. Performs type
     * checking to ensure that the connectors are compatible.
     *
     * @param source the source connector of a connection
     * @param target the target connector of a connection
     * @throws InvalidConnectionException if the connectors can't be connected
     *                                    and the exception's reason can be
     *                                    examined
     */
    public static void connectFrom(IOutputConnector source, IInputConnector target) throws InvalidConnectionException {
        // The connection is begun before type resolution runs, and endConnectTo completes it only
        // once resolution succeeds.
        source.startConnectTo(target);
        try {
            TypeResolver.resolve(source.getNode(), target.getNode());
            // The resolver checks only connectors bound to type parameters; fixed types are checked here.
            if (!target.getType().isAssignableFrom(source.getType())) {
                throw new TypeCheckException();
            }
            source.endConnectTo(target);
        } catch (TypeCheckException ex) {
            // On a failed type check, the pending connection is undone from the target side before
            // the exception is raised.
            target.disconnect(source);
            throw new InvalidConnectionException(source, target);
        }
    }

    /**
     * Removes a connection between the specified connectors.
     *
     * @param source the source connector of the relationship
     * @param target the target connector of the relationship
     */
    public static void disconnect(IOutputConnector source, IInputConnector target) {
        // Removal is begun first, so the types are resolved again without this connection.
        source.startDisconnect(target);
        try {
            TypeResolver.resolve(source.getNode(), target.getNode());
        } catch (TypeCheckException ex) {
            // A type failure here is only logged. It does not stop endDisconnect from running, so
            // the disconnect still completes.
            Exceptions.printStackTrace(ex);
        }
        source.endDisconnect(target);
    }

    /** Prevents instantiation of this class. */
    private ConnectionHelper() {
    }
}
