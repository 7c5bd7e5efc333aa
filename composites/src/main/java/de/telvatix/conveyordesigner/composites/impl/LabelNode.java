/*
 * A plain NetBeans node that shows only a label as its name above the given children.
 */
package de.telvatix.conveyordesigner.composites.impl;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

class LabelNode extends AbstractNode {

    LabelNode(String label, Children children) {
        super(children);
        setName(label);
    }
}
