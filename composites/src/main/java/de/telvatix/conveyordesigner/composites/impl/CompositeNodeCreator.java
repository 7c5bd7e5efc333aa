/*
 * Service registered through @ServiceProvider as an INodeCreator that builds CompositeNode
 * instances for CompositeNodeType only; any InvalidConnectionException is reported as
 * UnsupportedNodeTypeException.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeCreator;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;

import org.openide.util.lookup.ServiceProvider;

/**
 * Creates new composite nodes.
 * 
 */
@ServiceProvider(service = INodeCreator.class)
public class CompositeNodeCreator implements INodeCreator {

    @Override
    public boolean canCreate(INodeType type) {
        // Only composite types are accepted, which the casts in both createNode methods rely on.
        return type instanceof CompositeNodeType;
    }

    @Override
    public INode createNode(INodeType nodeType) throws UnsupportedNodeTypeException {
        try {
            return new CompositeNode((CompositeNodeType)nodeType);
        } catch (InvalidConnectionException ex) {
            // The original exception is not attached as a cause.
            throw new UnsupportedNodeTypeException();
        }
    }

    @Override
    public INode createNode(INodeType nodeType, long id) throws UnsupportedNodeTypeException {
        try {
            // Same as above, but with the given id instead of one drawn from the generator.
            return new CompositeNode((CompositeNodeType)nodeType, id);
        } catch (InvalidConnectionException ex) {
            throw new UnsupportedNodeTypeException();
        }
    }

}
