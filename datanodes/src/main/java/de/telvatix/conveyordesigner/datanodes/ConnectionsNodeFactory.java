/*
 * Builds one child node for each endpoint connected to a given connector. It rebuilds that list
 * whenever the connector fires a "connected" change.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class ConnectionsNodeFactory extends ChildFactory<IConnector> implements PropertyChangeListener {

    private final IConnector connector;

    public ConnectionsNodeFactory(IConnector key) {
        this.connector = key;
        connector.addPropertyChangeListener("connected", this);
    }

    @Override
    protected boolean createKeys(List<IConnector> toPopulate) {

        for (IConnector c: connector.getConnectedEndpoints()) {
            toPopulate.add(c);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(IConnector key) {
        // An input endpoint means the watched connector is the output side, so a ConnectionSource
        // is made. Any other endpoint is taken as an output feeding this connector, which gives a
        // ConnectionTarget. The casts require the two ends to be of opposite kinds.
        if (key instanceof IInputConnector) {
            return new ConnectionSource((IOutputConnector) connector, (IInputConnector) key);
        } else {
            return new ConnectionTarget((IOutputConnector) key, (IInputConnector) connector);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event, whatever its values, recomputes the keys, and true asks for that at once.
        refresh(true);
    }
}
