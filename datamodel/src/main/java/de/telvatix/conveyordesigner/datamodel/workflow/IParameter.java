/*
 * Type parameter of a node that is itself a type: it sits at a position, has constraints, may be
 * resolved to a concrete type, and records the connectors and other parameters bound to it.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;

import java.util.Collection;
import java.util.List;

public interface IParameter extends IType, IValidatable, IChangeableType {

    public INode getNode();

    public int getPosition();

    @Override
    public IType getType();

    public List<? extends IType> getConstraints();

    public boolean isBoundToEndpoint(IConnector endpoint);

    public Collection<? extends IConnector> getBoundEndpoints();

    public Collection<? extends IParameter> getBoundParameters();

    public boolean isResolved();

    public boolean isBound();

    public void setType(IType type) throws TypeCheckException;

    public Collection<? extends IParameter> getOuterParameters();
}
