package de.telvatix.conveyordesigner.datamodel.definition;

import java.util.List;

/**
 * A type parameter of a node type, listed by INodeType.getTypeParameters; getIndex orders it among
 * them.
 */
public interface ITypeParameter extends IDataType {

    /**
     * Gets the list of constraints of this type parameter.
     *
     * @return A list that contains types that members of the range of this
     * type parameter. If this list is empty, no restrictions are present and
     * the value can be any kind of data. Every other type is a type that must
     * be an exact match or a subtype (for concrete type restrictions).
     */
    List<? extends IDataType> getConstraints();

    /**
     * Gets the index of the type parameter.
     */
    int getIndex();

}
