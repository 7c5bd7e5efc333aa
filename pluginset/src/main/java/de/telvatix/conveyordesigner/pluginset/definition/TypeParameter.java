/*
 * Models a generic placeholder identified by its position within an argument list, with an ordered
 * list of constraint types. Equality and hashing consider the position and constraints only; name
 * and description are ignored.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;

import java.util.ArrayList;
import java.util.List;

public class TypeParameter extends DataType implements ITypeParameter {

    private final int position;
    private final List<DataType> constraints;

    TypeParameter(String name, String description, int position) {
        super(name, description);
        this.position = position;
        this.constraints = new ArrayList<>();
    }

    @Override
    public List<DataType> getConstraints() {
        return constraints;
    }

    void addConstraint(DataType constraint) {
        constraints.add(constraint);
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public int hashCode() {
        // Example: position 2 with no constraints hashes to 2; with one constraint c the result is
        // 31 * 2 + c.hashCode().
        int result = position;
        for (DataType c : constraints) {
            result = 31 * result + c.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TypeParameter)) {
            return false;
        }

        TypeParameter rhs = (TypeParameter) obj;
        // Placeholders with different names, such as T and U, are equal when they share a position
        // and have equal constraints.
        if (rhs.getIndex() != getIndex()) {
            return false;
        }

        if (rhs.getConstraints().size() != getConstraints().size()) {
            return false;
        }

        for (int i = 0; i < getConstraints().size(); i++) {
            if (!getConstraints().get(i).equals(rhs.getConstraints().get(i))) {
                return false;
            }
        }
        return true;
    }

}
