package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;

/**
 * A connector of a sub node, exposed by the composite under its mapped name.
 */
class ConnectorType extends MappedElement implements IConnectorType {

    private final int subNodeId;
    private final IConnectorType original;
    private boolean connected;

    ConnectorType(int subNodeId, IConnectorType original, String mappedName, String description) {
        super(mappedName, description);
        this.subNodeId = subNodeId;
        this.original = original;
    }

    IConnectorType getOriginalConnector() {
        return original;
    }

    int getSubNodeID() {
        return subNodeId;
    }

    @Override
    public Direction getDirection() {
        return original.getDirection();
    }

    /**
     * True once an internal connection of the composite uses this connector.
     */
    boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    String getOriginalName() {
        return original.getName();
    }

}
