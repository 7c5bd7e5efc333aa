/*
 * Presents another connector under its own name and node while taking everything else from that
 * connector. Name and node are fixed at construction; direction, connections, type and validity
 * are read from the shadowed connector on each call. Listeners registered here are registered on
 * the shadowed connector and hear its events. The input and output subclasses forward their
 * direction-specific calls the same way.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Wrapper for an IConnector through which all method calls are forwarded.
 *
 */
abstract class ExternalConnector implements IConnector {

    private final String name;
    /**
     * Not checked for null; every forwarding method dereferences it.
     */
    private final IConnector shadowedConnector;
    private final INode node;

    ExternalConnector(String name, IConnector shadowedConnector, INode node) {
        this.shadowedConnector = shadowedConnector;
        this.name = name;
        // the node parameter is explicitely needed as it may be a virtual representation
        // node and not the actual node instance from the node type this connector belongs to.
        this.node = node;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IConnectorType.Direction getDirection() {
        return getShadowedConnector().getDirection();
    }

    @Override
    public List<? extends IConnector> getConnectedEndpoints() {
        return getShadowedConnector().getConnectedEndpoints();
    }

    @Override
    public boolean isConnected() {
        return getShadowedConnector().isConnected();
    }

    @Override
    public INode getNode() {
        return node;
    }

    @Override
    public IType getType() {
        return getShadowedConnector().getType();
    }

    @Override
    public boolean isValid() {
        return getShadowedConnector().isValid();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // The listener ends up on the shadowed connector, so removing it works through this
        // wrapper or through that connector directly.
        getShadowedConnector().addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener l) {
        getShadowedConnector().addPropertyChangeListener(name, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        getShadowedConnector().removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener l) {
        getShadowedConnector().removePropertyChangeListener(name, l);
    }

    /**
     * @return the shadowedConnector
     */
    public IConnector getShadowedConnector() {
        // Subclasses cast this to the input or output connector type they were constructed with.
        return shadowedConnector;
    }

}
