package de.telvatix.conveyordesigner.datamodel.definition;

import java.util.List;

public interface INodeType extends IDescribable {

    /**
     * Gets the technical type name.
     */
    public String getTypeName();

    /**
     * The human-readable name, separate from getTypeName and getName;
     * DuplicateNodeTypeNameException reports this name as the one in conflict.
     */
    public String getDisplayName();

    public NodeSection getSection();

    public List<? extends IConnectorType> getConnectors();

    /**
     * @return New list with configuration items for this type.
     */
    public List<? extends IConfigItemDefinition> getConfigurationItems();

    /**
     * Gets the list of type parameters for this node type.
     *
     * @return No modifications to this list are permitted.
     */
    public List<? extends ITypeParameter> getTypeParameters();

}
