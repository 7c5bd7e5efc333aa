package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeCreator;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;

import org.openide.util.Lookup;

/**
 * Provides access to the node creator functionality.
 */
public final class NodeCreatorSupport {
    /** Prevent instantiation of this class. */
    private NodeCreatorSupport() {
    }

    /**
     * Creates an instance of {@link INode} for a specified node type.
     *
     * @param nodeType a node type
     * @return an instance of {@link INode} which represents a specified node
     *         type
     * @throws UnsupportedNodeTypeException if the specified node type can't be
     *                                      instantiated
     */
    public static INode createNode(INodeType nodeType) throws UnsupportedNodeTypeException {
        // Creators are tried in lookup order, and the first whose canCreate accepts the type is
        // used. An exception from that creator propagates without any other creator being tried.
        for (INodeCreator nc : Lookup.getDefault().lookupAll(INodeCreator.class)) {
            if (nc.canCreate(nodeType)) {
                return nc.createNode(nodeType);
            }
        }
        // This is reached when no registered creator accepts the type, including when none is
        // registered at all.
        throw new UnsupportedNodeTypeException();
    }

    /**
     * Creates an instance of {@link INode} for a specified node type and a
     * specified ID.
     *
     * @param nodeType a node type to be instantiated
     * @param id       an ID for the created node
     * @return an instance of {@link INode} which represents a specified node
     *         type
     * @throws UnsupportedNodeTypeException if the specified node type can't be
     *                                      instantiated
     */
    public static INode createNode(INodeType nodeType, long id) throws UnsupportedNodeTypeException {
        // The selection rule is the same as in the overload above, and the given ID is passed to
        // the chosen creator.
        for (INodeCreator nc : Lookup.getDefault().lookupAll(INodeCreator.class)) {
            if (nc.canCreate(nodeType)) {
                return nc.createNode(nodeType, id);
            }
        }
        throw new UnsupportedNodeTypeException();
    }
}
