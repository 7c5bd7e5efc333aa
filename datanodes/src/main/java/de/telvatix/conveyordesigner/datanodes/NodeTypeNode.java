/*
 * Leaf node for a node type. The INodeType is its only lookup content. Its label and tooltip come
 * from the type's display name and description, and its icon comes from the type's section.
 * Dragging it yields a NodeTypeTransferable for that type, and it offers no context actions.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeTransferable;
import de.telvatix.conveyordesigner.datanodes.impl.IconUtils;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class NodeTypeNode extends AbstractNode {

    public NodeTypeNode(INodeType nodeType) {
        super(Children.LEAF, Lookups.singleton(nodeType));
        // The name is fixed at construction, while getDisplayName below reads the type on every
        // call.
        setName(nodeType.getDisplayName());
    }

    @Override
    public SystemAction[] getActions() {
        return new SystemAction[]{};
    }

    @Override
    public Image getIcon(int type) {
        // The icon depends only on the type's section, so types in the same section share an
        // image.
        return IconUtils.getNodeIcon(getLookup().lookup(INodeType.class).getSection());
    }

    @Override
    public Image getOpenedIcon(int type) {
        return IconUtils.getNodeIcon(getLookup().lookup(INodeType.class).getSection());
    }

    @Override
    public String getDisplayName() {
        // Read live from the type on each call, so the label follows the type rather than the
        // stored name.
        return getLookup().lookup(INodeType.class).getDisplayName();
    }

    @Override
    public String getShortDescription() {
        return getLookup().lookup(INodeType.class).getDescription();
    }

    @Override
    public Transferable drag() throws IOException {
        return new NodeTypeTransferable(getLookup().lookup(INodeType.class));
    }
}
