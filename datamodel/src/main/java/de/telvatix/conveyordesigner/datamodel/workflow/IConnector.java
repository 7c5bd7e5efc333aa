/*
 * Named endpoint of a node with an input or output direction, a resolvable and changeable type,
 * the endpoints it links to, and the type parameters bound to it.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;

import java.util.List;

public interface IConnector extends IValidatable, IChangeableType, IResolvableType {

    public final static String PROP_CONNECTED = "connected";

    public String getName();

    public IConnectorType.Direction getDirection();

    public List<? extends IConnector> getConnectedEndpoints();

    public boolean isConnected();

    public INode getNode();

    @Override
    public IType getType();

    public List<? extends IParameter> getBoundParameters();
}
