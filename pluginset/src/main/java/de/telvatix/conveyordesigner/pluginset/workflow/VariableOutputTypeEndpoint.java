package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;

/**
 * An output connector in its type-variant-part
 * can have multiple connections.
 */
public class VariableOutputTypeEndpoint extends VariableTypeEndpoint implements IOutputConnector {

    public VariableOutputTypeEndpoint(EndpointDefinition definition, Node node, IType baseType) {
        super(definition, node, baseType);
    }

    @Override
    public void startConnectTo(IInputConnector target) {
        // Only records the target; listeners and validity are updated later in endConnectTo.
        connections.add(target);
    }

    @Override
    public void endConnectTo(IInputConnector target) {
        pcs.firePropertyChange(PROP_CONNECTED, false, true);
        updateValid();
    }

    @Override
    public void startDisconnect(IInputConnector target) {
        connections.remove(target);
    }

    @Override
    public void endDisconnect(IInputConnector target) {
        // Fired on every disconnect, as the list of connections has changed; the new value tells
        // whether connections remain.
        pcs.firePropertyChange(PROP_CONNECTED, null, isConnected());
        updateValid();
    }
}
