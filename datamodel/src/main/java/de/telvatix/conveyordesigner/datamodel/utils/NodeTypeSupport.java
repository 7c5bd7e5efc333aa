package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;

/**
 * Extension methods for node types.
 */
public final class NodeTypeSupport {
    /**
     * Gets a value indicating whether the node type has its section set to
     * "Input".
     *
     * @param nodeType a node type to check
     * @return {@code true} if the specified node has its section set to "Input",
     *         {@code false} otherwise
     */
    public static boolean isInputNode(INodeType nodeType) {
        // A node type has a single section compared by identity, so at most one of the three
        // section checks is true.
        return nodeType.getSection() == NodeSection.INPUT;
    }

    /**
     * Gets a value indicating whether the node type has its section set to
     * "Output".
     *
     * @param nodeType a node type to check
     * @return {@code true} if the specified node has its section set to "Output",
     *         {@code false} otherwise
     */
    public static boolean isOutputNode(INodeType nodeType) {
        return nodeType.getSection() == NodeSection.OUTPUT;
    }

    /**
     * Gets a value indicating whether the node type has its section set to
     * "Processing".
     *
     * @param nodeType a node type to check
     * @return {@code true} if the specified node has its section set to
     *         "Processing", {@code false} otherwise
     */
    public static boolean isProcessingNode(INodeType nodeType) {
        return nodeType.getSection() == NodeSection.PROCESSING;
    }

    /**
     * Gets a specific configuration item definition.
     *
     * @param nodeType the node type to search the configuration item in
     * @param name     the name of the configuration item to get
     * @return the configuration item definition or {@code null} if no such
     *         configuration item was found
     */
    public static IConfigItemDefinition getConfigurationItem(INodeType nodeType, String name) {
        // This returns the first definition with the given name in declaration order, and names
        // are compared case-sensitively.
        for (IConfigItemDefinition item : nodeType.getConfigurationItems()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Gets a value indicating whether the specified node type represents a
     * generic type, that is, the types of all its connectors are determined by
     * the type parameters of this class.
     *
     * @param nodeType a node type to check
     * @return {@code true} if the specified node type represents a generic type,
     *         {@code false} otherwise
     */
    public static boolean isGenericNodeClass(INodeType nodeType) {
        // Any type parameter at all makes the node type generic, and an empty list gives false.
        return (nodeType.getTypeParameters().size() > 0);
    }

    /**
     * Gets the connector type with a specified name.
     *
     * @param nodeType      a node type which offers the connector
     * @param connectorName the name of the connector
     * @return the found connector or {@code null} if no such connector was found
     */
    public static IConnectorType getConnector(INodeType nodeType, String connectorName) {
        // This returns the first connector type with the given name. Input and output types are
        // not told apart here.
        for (IConnectorType ct : nodeType.getConnectors()) {
            if (ct.getName().equals(connectorName)) {
                return ct;
            }
        }

        return null;
    }

    /** Prevent instantiation of this utility class. */
    private NodeTypeSupport() {
    }
}
