/*
 * Input-side wrapper that exposes an inner input connector under its own name and node. Connect,
 * disconnect and the connect check are cast to IInputConnector and forwarded; the constructor only
 * accepts an IInputConnector, which keeps those casts valid. Type, reset, finish and bound
 * parameter calls are forwarded as well.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;

import java.util.List;

public class ExternalInputConnector extends ExternalConnector implements IInputConnector {

    public ExternalInputConnector(String name, IInputConnector shadowedConnector, INode node) {
        super(name, shadowedConnector, node);
    }

    /**
     * The link is made on the inner connector, so the inner node holds the connection; both
     * exceptions propagate unchanged.
     */
    @Override
    public void connectFrom(IOutputConnector source) throws InvalidConnectionException, TypeCheckException {
        ((IInputConnector)getShadowedConnector()).connectFrom(source);
    }

    @Override
    public void disconnect(IOutputConnector source) {
        ((IInputConnector)getShadowedConnector()).disconnect(source);
    }

    @Override
    public boolean canConnectFrom(IOutputConnector connector) {
        return ((IInputConnector)getShadowedConnector()).canConnectFrom(connector);
    }

    @Override
    public void setType(IType type) {
        // These calls are declared on IConnector, so they need no cast.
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
