package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension methods for nodes.
 */
public final class NodeSupport {
    /**
     * Gets a value indicating whether the specified node has a specific section
     * setting.
     *
     * @param node    the node to check
     * @param section the section to check for
     * @return {@code true} if the node has the specified section set, {@code
     *         false} otherwise
     */
    private static boolean checkNode(INode node, NodeSection section) {
        // Sections are enum constants compared by identity.
        return node.getNodeType().getSection() == section;
    }

    /**
     * Gets a value indicating whether the node has its section set to "Input".
     *
     * @param node a node to check
     * @return {@code true} if the node has its section set to "Input", {@code
     *         false} otherwise
     */
    public static boolean isInputNode(INode node) {
        return checkNode(node, NodeSection.INPUT);
    }

    /**
     * Gets a value indicating whether the node has its section set to "Output".
     *
     * @param node a node to check
     * @return {@code true} if the node has its section set to "Output", {@code
     *         false} otherwise
     */
    public static boolean isOutputNode(INode node) {
        return checkNode(node, NodeSection.OUTPUT);
    }

    /**
     * Gets a value indicating whether the node has its section set to
     * "Processing".
     *
     * @param node a node to check
     * @return {@code true} if the node has its section set to "Processing",
     *         {@code false} otherwise
     */
    public static boolean isProcessingNode(INode node) {
        return checkNode(node, NodeSection.PROCESSING);
    }

    /**
     * Gets a list of all input connectors of the specified node.
     *
     * @param node a node to get the input connectors from
     * @return an iterable list of all input connectors of the specified node
     */
    public static Iterable<IInputConnector> getInputConnectors(INode node) {
        // A new list is built on every call, so callers may modify it without affecting the node.
        List<IInputConnector> connectors = new ArrayList<>();
        for (IConnector c : node.getConnectors()) {
            if (c instanceof IInputConnector) {
                connectors.add((IInputConnector) c);
            }
        }
        return connectors;
    }

    /**
     * Gets a list of all output connectors of the specified node.
     *
     * @param node a node to get the output connectors from
     * @return an iterable list of all output connectors of the specified node
     */
    public static Iterable<IOutputConnector> getOutputConnectors(INode node) {
        List<IOutputConnector> connectors = new ArrayList<>();
        for (IConnector c : node.getConnectors()) {
            if (c instanceof IOutputConnector) {
                connectors.add((IOutputConnector) c);
            }
        }
        return connectors;
    }

    /**
     * Gets the input or output connector with a given name.
     *
     * @param node the parent node of the connector to get
     * @param name the name of the connector to get
     * @return the input or output connector with the given name or {@code null}
     *         if no such connector was found
     */
    public static IConnector getConnector(INode node, String name) {
        // This returns the first connector in node order with this name, whether input or output.
        // If both kinds share a name, whichever comes first is returned.
        for (IConnector ic : node.getConnectors()) {
            if (ic.getName().equals(name)) {
                return ic;
            }
        }

        return null;
    }

    /**
     * Attempts to find a connector of the specified type. The method fails if
     * it can't find a single matching connector.
     *
     * @param node     a node to find the connector in
     * @param isInput  {@code true} for input connectors, {@code false} for output
     *                 connectors
     * @return the found connector
     * @throws IllegalArgumentException if a matching connector can't be found
     */
    public static IConnector getConnector(INode node, boolean isInput) throws IllegalArgumentException {
        List<IConnector> cons = new ArrayList<>();

        // Every connector of the requested kind is collected, so that more than one match can be
        // detected.
        for (IConnector ic : node.getConnectors()) {
            if ((isInput && ic instanceof IInputConnector)
                    || (!isInput && ic instanceof IOutputConnector)) {
                cons.add(ic);
            }
        }

        // This fails for zero matches and for several matches alike. Only a node with exactly one
        // connector of that kind succeeds.
        if (cons.isEmpty() || cons.size() != 1) {
            throw new IllegalArgumentException("No single connector found");
        }

        return cons.get(0);
    }

    /**
     * Gets the input connector with a given name.
     *
     * @param node the parent node of the input connector to get
     * @param name the name of the input connector to get
     * @return the input connector with the given name or {@code null} if no
     *         such input connector was found
     */
    public static IInputConnector getInputConnector(INode node, String name) {
        for (IConnector ic : node.getConnectors()) {
            // Filtering by kind lets an input connector and an output connector share a name.
            if (ic.getName().equals(name) && ic instanceof IInputConnector) {
                return (IInputConnector) ic;
            }
        }
        return null;
    }

    /**
     * Gets the output connector with a given name.
     *
     * @param node the parent node of the output connector to get
     * @param name the name of the output connector to get
     * @return the output with the given name or {@code null} if no such output
     *         connector was found
     */
    public static IOutputConnector getOutputConnector(INode node, String name) {
        for (IConnector ic : node.getConnectors()) {
            if (ic.getName().equals(name) && ic instanceof IOutputConnector) {
                return (IOutputConnector) ic;
            }
        }
        return null;
    }

    /**
     * Gets a specific configuration item.
     *
     * @param node the parent node of the configuration item to get
     * @param name the name of the configuration item to get
     * @return the configuration item or {@code null} if no such configuration
     *         item was found
     */
    public static IConfigItem getConfigItem(INode node, String name) {
        for (IConfigItem ci : node.getConfigurationItems()) {
            // The match is against the name of the item's type, and the first match in node order
            // is returned.
            if (ci.getItemType().getName().equals(name)) {
                return ci;
            }
        }
        return null;
    }

    /** Prevent instantiation of this utility class. */
    private NodeSupport() {
    }
}
