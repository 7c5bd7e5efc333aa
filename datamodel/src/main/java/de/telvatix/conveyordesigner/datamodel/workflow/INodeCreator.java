package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

/**
 * A <code>NodeCreator</code> allows new nodes of given node type to be created.
 *
 */
public interface INodeCreator {

    /**
     * If this returns false, createNode throws UnsupportedNodeTypeException for the same type.
     */
    public boolean canCreate(INodeType nodeType);

    public INode createNode(INodeType nodeType) throws UnsupportedNodeTypeException;

    /**
     * Creates a node with the given id rather than a generated one.
     */
    public INode createNode(INodeType nodeType, long id) throws UnsupportedNodeTypeException;
}
