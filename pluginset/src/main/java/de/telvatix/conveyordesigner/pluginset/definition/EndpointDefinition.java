/*
 * Describes a node connector with a name, description, direction and data type.
 * refersToParameterPosition walks the type's tree, following the arguments of concrete types and
 * the constraints of placeholders, to find whether a placeholder with a given position occurs
 * anywhere in it.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IConcreteType;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.IDataType;
import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;

import java.util.HashSet;
import java.util.Set;

public class EndpointDefinition implements IConnectorType {

    private final String name;
    private final String description;
    private final Direction direction;
    private final IDataType type;

    public EndpointDefinition(String name, String description, Direction direction, IDataType type) {
        this.name = name;
        this.description = description;
        this.direction = direction;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Direction getDirection() {
        return direction;
    }

    public IDataType getType() {
        return type;
    }

    /**
     * Example: for Map<K at 0, List<V at 1>> and index 1, the walk rejects K, descends into List
     * and matches V, returning true.
     */
    public boolean refersToParameterPosition(int index) {
        return checkTypeForParameter(getType(), index, new HashSet<Object>());
    }

    private boolean checkTypeForParameter(IDataType type, int parameterIndex, Set<Object> checked) {
        // The set stops repeated or cyclic visits; because it relies on equals, structurally equal
        // types are visited only once.
        if (checked.contains(type)) {
            return false;
        }
        checked.add(type);

        if (type instanceof ITypeParameter) {
            for (IDataType c : ((ITypeParameter) type).getConstraints()) {
                if (checkTypeForParameter(c, parameterIndex, checked)) {
                    return true;
                }
            }
            // A placeholder matches by its own index only after its constraints found no match; a
            // concrete type never matches itself, only through its arguments.
            return ((ITypeParameter) type).getIndex() == parameterIndex;
        } else if (type instanceof IConcreteType) {
            for (IDataType p : ((IConcreteType) type).getParameters()) {
                if (checkTypeForParameter(p, parameterIndex, checked)) {
                    return true;
                }
            }
        }
        return false;
    }
}
