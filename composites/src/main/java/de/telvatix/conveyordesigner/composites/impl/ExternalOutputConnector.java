/*
 * Output-side counterpart of the input wrapper: exposes an inner output connector under its own
 * name and node. The start and end calls for connecting and disconnecting are cast to
 * IOutputConnector and forwarded; the constructor only accepts an IOutputConnector, which keeps
 * those casts valid. Type, reset, finish and bound parameter calls are forwarded as well.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.List;

public class ExternalOutputConnector extends ExternalConnector implements IOutputConnector {

    public ExternalOutputConnector(String name, IOutputConnector shadowedConnector, INode node) {
        super(name, shadowedConnector, node);
    }

    /**
     * Each call goes straight to the inner connector; this wrapper keeps no state between the
     * start and end calls.
     */
    @Override
    public void startConnectTo(IInputConnector target) {
        ((IOutputConnector)getShadowedConnector()).startConnectTo(target);
    }

    @Override
    public void endConnectTo(IInputConnector target) {
        ((IOutputConnector)getShadowedConnector()).endConnectTo(target);
    }

    @Override
    public void startDisconnect(IInputConnector target) {
        ((IOutputConnector)getShadowedConnector()).startDisconnect(target);
    }

    @Override
    public void endDisconnect(IInputConnector target) {
        ((IOutputConnector)getShadowedConnector()).endDisconnect(target);
    }

    @Override
    public void setType(IType type) {
        getShadowedConnector().setType(type);
    }

    @Override
    public IType getBaseType() {
        return getShadowedConnector().getBaseType();
    }

    @Override
    public void reset() {
        getShadowedConnector().reset();
    }

    @Override
    public void finish() {
        getShadowedConnector().finish();
    }

    @Override
    public List<? extends IParameter> getBoundParameters() {
        return getShadowedConnector().getBoundParameters();
    }

}
