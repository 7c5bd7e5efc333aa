/*
 * Type holder that can be set, reset and finished, exposing a base type and redeclaring equals and
 * hashCode.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public interface IResolvableType {

    public void setType(IType type);

    public IType getBaseType();

    public void reset();

    public void finish();

    @Override
    public boolean equals(Object other);

    @Override
    public int hashCode();
}
