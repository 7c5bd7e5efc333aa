/*
 * Base for a node's connectors. It takes name and direction from its endpoint definition, keeps
 * the connected connectors in a protected list that subclasses fill, and reports validity and type
 * changes through the shared pcs. Validity is not tracked on its own: after the connection list
 * changes, updateValid has to be called so that valid and the PROP_VALID event follow isConnected.
 * finish fires PROP_TYPE, which Parameter.setType triggers on its bound connectors when their type
 * changes.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Connector of a plugin node, defined by one link of its node type. It is valid while it is
 * connected.
 */
public abstract class EndpointBase implements IConnector {

    private final EndpointDefinition definition;
    private final Node node;
    /**
     * Starts false, which matches an empty connection list until updateValid runs.
     */
    private boolean valid = false;
    protected final List<IConnector> connections = new ArrayList<>();
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    EndpointBase(EndpointDefinition definition, Node node) {
        this.definition = definition;
        this.node = node;
    }

    public EndpointDefinition getDefinition() {
        return definition;
    }

    @Override
    public Node getNode() {
        return node;
    }

    @Override
    public String getName() {
        return definition.getName();
    }

    @Override
    public IConnectorType.Direction getDirection() {
        return definition.getDirection();
    }

    @Override
    public List<IConnector> getConnectedEndpoints() {
        // Returns the live list, not a copy.
        return connections;
    }

    @Override
    public boolean isConnected() {
        return !connections.isEmpty();
    }

    /**
     * Fires "valid" when the connected state has changed the validity.
     */
    public void updateValid() {
        boolean old = valid;
        valid = isConnected();
        // No event reaches listeners when the flag stays the same, because equal non-null values
        // are dropped.
        pcs.firePropertyChange(PROP_VALID, old, valid);
    }

    /**
     * Tells listeners that the type may have changed; they read it through getType.
     */
    @Override
    public void finish() {
        // With both values null the event is still delivered, because PropertyChangeSupport drops
        // only equal non-null pairs.
        pcs.firePropertyChange(PROP_TYPE, null, null);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(name, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(name, l);
    }
}
