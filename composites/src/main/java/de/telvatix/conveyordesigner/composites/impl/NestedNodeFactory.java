/*
 * Supplies one child per nested node type of a composite node type and wraps each one in a
 * NodeNestedNode.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class NestedNodeFactory extends ChildFactory<NestedNodeType> {

    private final CompositeNodeType template;

    NestedNodeFactory(CompositeNodeType template) {
        this.template = template;
    }

    @Override
    protected boolean createKeys(List<NestedNodeType> toPopulate) {
        for (NestedNodeType nnt : template.getNestedTypes()) {
            toPopulate.add(nnt);
        }
        // Returning true tells the ChildFactory that the key list is complete after this single
        // pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(NestedNodeType key) {
        return new NodeNestedNode(key);
    }

}
