/*
 * Leaf node for one connection, seen from its input side. It holds the feeding output connector
 * and this input connector, puts both in its lookup together with a LinkExporter built on this
 * node, and is labelled with the source's owning node id and connector name. Its only action is
 * Delete, which removes the matching connection from the Workflow of the enclosing workflow node.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.impl.LinkExporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

class ConnectionTarget extends AbstractNode {

    private final IOutputConnector source;
    private final IInputConnector target;

    public ConnectionTarget(IOutputConnector source, IInputConnector target) {
        this(source, target, new InstanceContent());
    }

    private ConnectionTarget(IOutputConnector source, IInputConnector target, InstanceContent content) {
        super(Children.LEAF, new AbstractLookup(content));

        this.source = source;
        this.target = target;
        content.add(source);
        content.add(target);
        content.add(new LinkExporter(this));
        // Example: a source connector named out, on a node with id 3, gives the label "3:out".
        setDisplayName(String.format("%1$d:%2$s", source.getNode().getId(), source.getName()));
    }

    @Override
    public Action[] getActions(boolean context) {
        List<Action> actions = new ArrayList<>();
        actions.add(SystemAction.get(DeleteAction.class));
        return actions.toArray(new Action[0]);
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // Connections are matched by reference on both ends, and only the first match is removed
        // before returning. super.destroy runs only when no workflow node, no Workflow or no match
        // is found.
        WorkflowNode workflow = WorkflowNode.getWorkflowNode(this);
        if (workflow != null) {
            Workflow wf = workflow.getLookup().lookup(Workflow.class);
            if (wf != null) {
                for (Connection con : wf.getConnections()) {
                    if (con.getSourceConnector() == this.source && con.getTargetConnector() == this.target) {
                        wf.removeConnection(con);
                        return;
                    }
                }
            }
        }
        super.destroy();
    }
}
