package de.telvatix.conveyordesigner.workflow.io;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * Error node to display if there was an error during the workflow loading.
 *
 */
class ErrorNode extends AbstractNode {

    /**
     * Leaf node. The exception message becomes the tooltip and may be null.
     */
    public ErrorNode(Exception ex) {
        super(Children.LEAF);
        setName("Unable to load workflow");
        setShortDescription(ex.getMessage());
    }
}
