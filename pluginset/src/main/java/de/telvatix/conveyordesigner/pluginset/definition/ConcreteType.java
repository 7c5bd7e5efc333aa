/*
 * Models a named data type that carries an ordered list of type arguments or placeholders and a
 * list of base types. The package's parsers create and fill each instance: parameters are added
 * one by one, then base classes are set once. Equality compares name, base classes and parameters
 * position by position, recursing into each, while the hash uses only the name.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IConcreteType;

import java.util.ArrayList;
import java.util.List;

public class ConcreteType extends DataType implements IConcreteType {

    /**
     * Entries are TypeParameter placeholders on a declared template, or the substituted arguments
     * on a derived type; order matters because TypeParameter indices refer into argument lists by
     * position.
     */
    private final List<DataType> parameters = new ArrayList<>();
    /**
     * Stays null until setBaseClasses runs; the assert permits only one assignment per instance.
     */
    private List<ConcreteType> baseClasses = null;

    ConcreteType(String name, String description) {
        super(name, description);
    }

    void addParameter(DataType type) {
        parameters.add(type);
    }

    void setBaseClasses(List<ConcreteType> types) {
        assert (baseClasses == null);
        baseClasses = types;
    }

    public List<ConcreteType> getBaseClasses() {
        return baseClasses;
    }

    @Override
    public List<DataType> getParameters() {
        return parameters;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashing only the name keeps hashCode consistent with equals, since equal types must
        // share a name; types that differ only in arguments collide.
        result = 31 * result + getName().hashCode();
        // yes, this is shallow - this relies on a structure
        // without cycles.
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The structure is assumed to not contain any cycles.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConcreteType)) {
            return false;
        }
        ConcreteType rhs = (ConcreteType) obj;
        if (!getName().equals(rhs.getName())) {
            return false;
        }

        // Sizes are compared first so the index loops below stay within both lists.
        if (getBaseClasses().size() != rhs.getBaseClasses().size()) {
            return false;
        }

        if (getParameters().size() != rhs.getParameters().size()) {
            return false;
        }

        for (int i = 0; i < getBaseClasses().size(); i++) {
            if (!getBaseClasses().get(i).equals(rhs.getBaseClasses().get(i))) {
                return false;
            }
        }

        for (int i = 0; i < getParameters().size(); i++) {
            if (!getParameters().get(i).equals(rhs.getParameters().get(i))) {
                return false;
            }
        }
        return true;

    }
}
