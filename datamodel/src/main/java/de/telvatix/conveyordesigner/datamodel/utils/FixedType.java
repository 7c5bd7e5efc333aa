package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.List;
import java.util.Objects;

/**
 * Represents a non-generic type.
 */
public final class FixedType implements IType {
    /**
     * This is null until setBaseType is called. isAssignableFrom iterates the base types of its
     * argument, so they must be set first.
     */
    private List<IType> baseTypes = null;
    private final String name;

    /**
     * Creates a new type using the supplied name.
     *
     * @param name      the name of the type
     */
    FixedType(String name) {
        this.name = name;
    }

    /**
     * Gets the name of this type.
     *
     * @return the name of this type
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets a list of the base types this type is derived from (this includes
     * the base type and interfaces).
     *
     * @return a list of the base type this type is derived from (order: 1. list
     *         of inherited interfaces, 2. base type)
     */
    @Override
    public List<IType> getBaseTypes() {
        return baseTypes;
    }

    /**
     * Sets the list of base types. This method should be called immediately
     * after creating a new instance of this class.
     *
     * @param bases the list of base types (first interface types, then the base
     *              type)
     */
    void setBaseType(List<IType> bases) {
        // Base types may be assigned once only. When assertions are enabled, a second call is
        // rejected.
        assert this.baseTypes == null;
        this.baseTypes = bases;
    }

    /**
     * Gets a value indicating whether a type parameter with a specified
     * position is contained in this type (that is, this type is a generic type
     * which uses the type parameter at the specified position).
     *
     * @param position the position of the type parameter
     * @return {@code true} if this type contains a type parameter at the given
     *         position, {@code false} otherwise
     */
    @Override
    public boolean containsParameter(int position) {
        // A non-generic type holds no type parameters, so both overloads return false for every
        // position.
        return false;
    }

    /**
     * Gets a value indicating whether a type parameter with a specified
     * position is contained in this type (that is, this type is a generic type
     * which uses the type parameter at the specified position).
     *
     * @param position   the position of the type parameter
     * @param checkOuterLevel {@code true} to also search the constraints of type
     *                        parameters, {@code false} to match only the type
     *                        parameters themselves
     * @return {@code true} if this type contains a type parameter at the given
     *         position, {@code false} otherwise
     */
    @Override
    public boolean containsParameter(int position, boolean checkOuterLevel) {
        return containsParameter(position);
    }

    /**
     * Gets a value indicating whether the rhs type can be assigned to instances
     * of this type.
     *
     * @param rhs the rhs of the assignment operator
     * @return {@code true} if {@code rhs} can be assigned to this type object,
     *         {@code false} otherwise
     */
    @Override
    public boolean isAssignableFrom(IType rhs) {
        if (this == rhs) {
            return true;
        }

        // For a parameter on the right, one constraint that is assignable to this type is enough.
        // Otherwise the parameter itself decides whether it accepts this type.
        if (rhs instanceof IParameter) {
            // the parameter is compatible, if at least one of the parameters constraints IS compatible
            for (IType c : ((IParameter) rhs).getConstraints()) {
                if (this.isAssignableFrom(c)) {
                    return true;
                }
            }
            return rhs.isAssignableFrom(this);
        }

        // Types with equal names count as assignable even when they are distinct instances.
        if (this.getName().equals(rhs.getName())) {
            return true;
        }

        // default type info available for RHS?
        for (IType b : rhs.getBaseTypes()) {
            // This walks the right-hand base types recursively. With ArrayList based on List and
            // List based on Collection, Collection accepts ArrayList through two levels. A null
            // base list on the right throws here.
            if (isAssignableFrom(b)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the value of this instance to a string.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The hash uses only the name, so instances that are equal must share the same name.
        hash = 59 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final FixedType other = (FixedType) obj;
        return TypeSupport.isSameType(this, other);
    }
}
