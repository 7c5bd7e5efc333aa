package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;

/**
 * Extension methods for connector types.
 */
public final class ConnectorTypeSupport {
    /**
     * Gets a value indicating whether the connector type is an input
     * connector).
     *
     * @param connectorType the connector type to check
     * @return {@code true} if the connector is an input connector, {@code false}
     *         otherwise
     */
    public static boolean isInputConnector(IConnectorType connectorType) {
        // Enum constants are compared by identity, so a null direction gives false rather than
        // throwing.
        return connectorType.getDirection() == IConnectorType.Direction.IN;
    }

    /**
     * Gets a value indicating whether the connector type is an output
     * connector).
     *
     * @param connectorType the connector type to check
     * @return {@code true} if the connector is an output connector, {@code false}
     *         otherwise
     */
    public static boolean isOutputConnector(IConnectorType connectorType) {
        // This tests a different constant than isInputConnector, so a type can never be both input
        // and output.
        return connectorType.getDirection() == IConnectorType.Direction.OUT;
    }

    /** Prevent instantiation of this utility class. */
    private ConnectorTypeSupport() {
    }
}
