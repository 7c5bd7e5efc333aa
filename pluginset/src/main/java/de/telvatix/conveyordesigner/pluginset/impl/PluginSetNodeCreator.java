/*
 * Registers as an INodeCreator service that builds workflow Node objects for this module's
 * NodeType definitions. Callers must check canCreate first, because both createNode methods cast
 * the type without checking it.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeCreator;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.pluginset.definition.NodeType;
import de.telvatix.conveyordesigner.pluginset.workflow.Node;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = INodeCreator.class)
public class PluginSetNodeCreator implements INodeCreator {

    @Override
    public boolean canCreate(INodeType type) {
        // Subclasses of NodeType also match; any other type, and null, yields false.
        return type instanceof NodeType;
    }

    @Override
    public INode createNode(INodeType nodeType)
            throws UnsupportedNodeTypeException {
        return new Node((NodeType) nodeType);
    }

    @Override
    public INode createNode(INodeType nodeType, long id)
            throws UnsupportedNodeTypeException {
        // Restores a node with a known id instead of the one the constructor assigns.
        Node node = new Node((NodeType) nodeType);
        // Runs after construction, so the given id replaces whatever the Node constructor set.
        node.setId(id);
        return node;
    }
}
