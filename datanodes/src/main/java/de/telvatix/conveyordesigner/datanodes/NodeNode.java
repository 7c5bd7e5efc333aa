/*
 * Tree node for one workflow node. The INode and a NodeExporter sit in its lookup, and its
 * children are the Connections and Configuration groups from NodeChildNodeFactory. It listens for
 * name and validity changes to keep its label current, colours the label red while the node is
 * invalid, and offers configuration editing plus delete, cut and copy. Delete and cut act on the
 * model by removing the INode from the Workflow of the enclosing WorkflowNode.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeConfiguredTransferable;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.impl.EditNodeConfigurationAction;
import de.telvatix.conveyordesigner.datanodes.impl.IconUtils;
import de.telvatix.conveyordesigner.datanodes.impl.NodeExporter;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class NodeNode extends AbstractNode implements PropertyChangeListener {

    public NodeNode(INode node) {
        this(node, new InstanceContent());
    }

    private NodeNode(INode node, InstanceContent content) {
        super(Children.LEAF, new AbstractLookup(content));
        content.add(node);
        // The node starts as a leaf, and here its children are replaced by the group factory,
        // built synchronously.
        setChildren(Children.create(new NodeChildNodeFactory(node), false));

        // The name is the numeric id, so id 7 gives "7"; the readable form goes into the display
        // name.
        setName(String.format("%1$d", node.getId()));
        updateDisplayName(node);
        node.addPropertyChangeListener("name", this);
        node.addPropertyChangeListener("valid", this);
        content.add(new NodeExporter(this));
        // Registered for all properties of each configuration item present at construction time.
        for (IConfigItem ci : node.getConfigurationItems()) {
            ci.addPropertyChangeListener(this);
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        List<Action> actions = new ArrayList<>();
        // The edit action gets its undo manager from the enclosing WorkflowNode, so this node must
        // sit below one.
        actions.add(new EditNodeConfigurationAction(getLookup().lookup(INode.class), WorkflowNode.getWorkflowNode(this).getUndoManager()));
        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(SystemAction.get(CutAction.class));
        actions.add(SystemAction.get(CopyAction.class));
        return actions.toArray(new Action[0]);
    }

    @Override
    public Action getPreferredAction() {
        // Editing becomes the preferred (double-click) action only when there is at least one
        // configuration item. Otherwise the inherited default applies.
        if (getLookup().lookup(INode.class).getConfigurationItemsCount() > 0) {
            return new EditNodeConfigurationAction(getLookup().lookup(INode.class), WorkflowNode.getWorkflowNode(this).getUndoManager());
        }
        return super.getPreferredAction();
    }

    @Override
    public Image getIcon(int type) {
        // The icon is derived from the INode itself, and the same image serves both the open and
        // closed states.
        return IconUtils.getNodeIcon(getLookup().lookup(INode.class));
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events whose source is not this node's INode are ignored. A name change rebuilds the
        // display name. Any other event, such as "valid", only fires a display-name change, so
        // views re-read getHtmlDisplayName and its colour.
        if (evt.getSource().equals(getLookup().lookup(INode.class))) {
            if (evt.getPropertyName().equals("name")) {
                updateDisplayName((INode) evt.getSource());
            } else {
                fireDisplayNameChange("", getDisplayName());
            }
        }
    }

    private void updateDisplayName(INode node) {
        // Example: id 7, name A and type display name T give "7: A [T]". A null or empty name
        // gives "7 [T]".
        if (node.getName() != null && !"".equals(node.getName())) {
            setDisplayName(String.format("%1$d: %2$s [%3$s]", node.getId(), node.getName(), node.getNodeType().getDisplayName()));
        } else {
            setDisplayName(String.format("%1$d [%2$s]", node.getId(), node.getNodeType().getDisplayName()));
        }
    }

    @Override
    public String getHtmlDisplayName() {
        INode node = getLookup().lookup(INode.class);
        // The plain display name is wrapped in black (#000000) when valid and red (#ff0000) when
        // not.
        return String.format("<font color=\"%1$s\">%2$s</font>", node.isValid() ? "#000000" : "#ff0000", getDisplayName());
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        INode node = getLookup().lookup(INode.class);
        // Copy carries only the node type, not this INode or its configuration, whereas cut
        // carries the configured node.
        return new NodeTypeTransferable(node.getNodeType());
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        INode node = getLookup().lookup(INode.class);
        // The transferable is built from the INode before destroy removes that INode from the
        // workflow model.
        NodeTypeConfiguredTransferable transferable = new NodeTypeConfiguredTransferable(node);
        destroy();

        return transferable;
    }

    @Override
    public void destroy() throws IOException {
        // If no WorkflowNode or Workflow is found, only the tree node is destroyed and the model
        // is left unchanged.
        WorkflowNode workflow = WorkflowNode.getWorkflowNode(this);
        if (workflow != null) {
            Workflow wf = workflow.getLookup().lookup(Workflow.class);
            if (wf != null) {
                wf.removeNode(getLookup().lookup(INode.class));
            }
        }
        super.destroy();
    }
}
