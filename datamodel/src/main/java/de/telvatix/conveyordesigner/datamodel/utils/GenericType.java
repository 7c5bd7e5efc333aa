package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.List;
import java.util.Objects;

/**
 * Represents a generic type.
 */
public final class GenericType implements IComplexType {
    /**
     * Both lists stay null until their setters run. containsParameter, hasUnboundParameters and
     * isAssignableFrom iterate them, so the setters must have run first.
     */
    private List<IType> parameters = null;
    private List<IType> baseClasses = null;
    private final String name;

    /**
     * Creates a new type using the supplied name.
     *
     * @param name                  the name of the type
     */
    GenericType(String name) {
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
    public List<? extends IType> getBaseTypes() {
        return baseClasses;
    }

    /**
     * Sets the list of base types. This method should be called immediately
     * after creating a new instance of this class.
     *
     * @param bases the list of base types (first interface types, then the base
     *              type)
     */
    void setBaseType(List<IType> bases) {
        assert this.baseClasses == null;
        this.baseClasses = bases;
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
        // Generic arguments are searched before base types. checkOuterLevel is passed on unchanged, so
        // the same nesting rule applies at every level.
        for (IType t : getParameters()) {
            if (t.containsParameter(position, checkOuterLevel)) {
                return true;
            }
        }
        for (IType t : getBaseTypes()) {
            if (t.containsParameter(position, checkOuterLevel)) {
                return true;
            }
        }

        return false;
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
        return containsParameter(position, false);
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

        // The parameter rule is the same as for fixed types: one matching constraint is enough,
        // otherwise the parameter judges this type.
        if (rhs instanceof IParameter) {
            // the parameter is compatible, if at least one of the parameters constraints IS compatible
            for (IType c : ((IParameter) rhs).getConstraints()) {
                if (this.isAssignableFrom(c)) {
                    return true;
                }
            }
            return rhs.isAssignableFrom(this);
        }

        if (rhs instanceof IComplexType) {
            IComplexType dt = (IComplexType) rhs;

            // Only a type with an equal name and an equal argument count is compared argument by
            // argument. Any other type falls through to the right-hand base types.
            if (this.getName().equals(dt.getName())
                    && this.getParameters().size() == dt.getParameters().size()) {
                for (int i = 0; i < this.getParameters().size(); i++) {
                    IType arg = this.getParameters().get(i);
                    // Parameters and nested generic arguments on this side run their own check.
                    // For example, the K in Map<K,String> judges the Integer in
                    // Map<Integer,String>.
                    if (arg instanceof IParameter || arg instanceof IComplexType) {
                        if (!arg.isAssignableFrom(dt.getParameters().get(i))) {
                            return false;
                        }
                    } else if (dt.getParameters().get(i) instanceof IParameter) {
                        // A plain argument still defers to assignability when the right-hand
                        // argument is a parameter, so a parameter is never held to the sameness
                        // test.
                        if (!arg.isAssignableFrom(dt.getParameters().get(i))) {
                            return false;
                        }
                    } else if (!TypeSupport.isSameType(arg, dt.getParameters().get(i))) {
                        // Plain fixed arguments are compared with TypeSupport.isSameType rather
                        // than isAssignableFrom, so no base-type search is made for them.
                        return false;
                    }
                }

                // Every argument pair has matched, so the right-hand base types are not consulted.
                return true;
            }
        }

        // default type info available for RHS?
        for (IType t : rhs.getBaseTypes()) {
            if (isAssignableFrom(t)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the list of parameters (i.e. generic arguments), this instance
     * consists of.
     *
     * @return the list of parameters (i.e. generic arguments), this instance
     *         consists of, or {@code null} if this instance is not generic
     */
    @Override
    public List<IType> getParameters() {
        return parameters;
    }

    /**
     * Sets the list of parameters (i.e. generic arguments), this instance
     * consists of. This method should be called immediately after creating an
     * instance.
     *
     * @param params the new list of parameters (i.e. generic arguments)
     */
    void setParameters(List<IType> params) {
        assert this.parameters == null;
        this.parameters = params;
    }

    /**
     * Gets a value indicating whether this type contains unbound type
     * parameters.
     *
     * @return {@code true} if this type contains unbound type parameters,
     *         {@code false} otherwise
     */
    @Override
    public boolean hasUnboundParameters() {
        // A parameter appearing directly among the arguments counts as unbound. Among the base
        // types, only nested generic types are searched.
        for (IType t : getParameters()) {
            if (t instanceof IParameter) {
                return true;
            }
            if (t instanceof IComplexType && ((IComplexType) t).hasUnboundParameters()) {
                return true;
            }
        }
        for (IType t : getBaseTypes()) {
            if (t instanceof IComplexType && ((IComplexType) t).hasUnboundParameters()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the value of this instance to a string representation.
     *
     * @return a string representation of the value of this instance
     */
    @Override
    public String toString() {
        return TypeSupport.getFullName(this);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The hash uses only the name, so types that differ only in their arguments share a hash.
        // Equality itself is decided by TypeSupport.isSameType.
        hash = 31 * hash + Objects.hashCode(this.name);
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
        final GenericType other = (GenericType) obj;
        return TypeSupport.isSameType(this, other);
    }
}
