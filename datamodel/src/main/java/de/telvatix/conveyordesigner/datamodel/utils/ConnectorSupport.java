package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;

/**
 * Extension methods for connectors.
 */
public final class ConnectorSupport {
    /**
     * Gets a value indicating whether the connector is connected to any other
     * connector.
     *
     * @param connector this connector
     * @return {@code true} if the connector is connected, {@code false}
     *         otherwise
     */
    public static boolean isConnected(IConnector connector) {
        // This only checks that at least one endpoint exists and does not count them, so any
        // number of connections costs the same.
        return connector.getConnectedEndpoints().iterator().hasNext();
    }

    /**
     * Tries to connect to the specified connector without throwing an
     * exception.
     *
     * @param source an output connector which offers the data for this
     *               connection
     * @param target an input connector which receives the data (this connector)
     * @return {@code true} if the connectors types are compatible,
     *         {@code false} otherwise
     */
    public static boolean connect(IOutputConnector source, IInputConnector target) {
        if (target.isConnected()) { // input connectors can only be connected to one other connector
            // An input that is already connected is refused without touching its existing
            // connection.
            return false;
        }

        try {
            // Any failure is rolled back from the target side and reported as false rather than as
            // an exception.
            target.connectFrom(source);
            return true;
        } catch (InvalidConnectionException | TypeCheckException ex) {
            target.disconnect(source);
            return false;
        }
    }

    /** Prevent instantiation of this utility class. */
    private ConnectorSupport() {
    }
}
