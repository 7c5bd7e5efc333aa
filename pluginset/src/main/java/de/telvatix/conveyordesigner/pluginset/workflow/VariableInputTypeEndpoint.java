/*
 * Input endpoint with a variable type that accepts at most one connection. canConnectFrom refuses
 * when a connection already exists; otherwise it makes a real trial connection through
 * ConnectorSupport and removes it again. connectFrom and disconnect keep the local connection list
 * in step with the other side through ConnectionHelper, fire PROP_CONNECTED and recompute
 * validity.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.ConnectionHelper;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;

/**
 * An input connector in its type-variant-part can only ever have one connection.
 */
public class VariableInputTypeEndpoint extends VariableTypeEndpoint implements IInputConnector {

    public VariableInputTypeEndpoint(EndpointDefinition definition, Node node, IType baseType) {
        super(definition, node, baseType);
    }

    @Override
    public boolean canConnectFrom(IOutputConnector source) {
        // This single check enforces the one-connection limit.
        if (isConnected()) {
            return false;
        }

        // Trial connection, undone right after the check.
        boolean ok = ConnectorSupport.connect(source, this);
        disconnect(source);
        return ok;
    }

    @Override
    public void connectFrom(IOutputConnector source) throws InvalidConnectionException {
        // The source is recorded before the other side is linked and events fire, so listeners and
        // updateValid already see it.
        connections.add(source);
        ConnectionHelper.connectFrom(source, this);
        // False and true differ, so PropertyChangeSupport always delivers this event.
        pcs.firePropertyChange(PROP_CONNECTED, false, true);
        updateValid();
    }

    @Override
    public void disconnect(IOutputConnector target) {
        connections.remove(target);
        ConnectionHelper.disconnect(target, this);
        pcs.firePropertyChange(PROP_CONNECTED, true, false);
        updateValid();
    }
}
