package de.telvatix.conveyordesigner.datamodel.workflow;

import java.util.List;

/**
 * A <code>Type</code> represents a type within a given type system.
 *
 */
public interface IType {

    /**
     * A type within the designer's type system.
     */
    public String getName();

    public List<? extends IType> getBaseTypes();

    public boolean containsParameter(int pos);
    /**
     * With checkOuterLevel, parameters of enclosing levels are also searched.
     */
    public boolean containsParameter(int pos, boolean checkOuterLevel);

    public boolean isAssignableFrom(IType other);

    @Override
    public int hashCode();

    @Override
    public boolean equals(Object other);

}
