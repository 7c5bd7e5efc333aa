/*
 * Leaf node for one connection, seen from its output side. It holds the output connector and the
 * input connector it feeds, puts both in its lookup, and is labelled with the target's owning node
 * id and connector name. Its only action is Delete. destroy finds the enclosing workflow node and
 * removes the matching connection from the Workflow model.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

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

class ConnectionSource extends AbstractNode {

    private final IOutputConnector source;
    private final IInputConnector target;

    public ConnectionSource(IOutputConnector source, IInputConnector target) {
        this(source, target, new InstanceContent());
    }

    private ConnectionSource(IOutputConnector source, IInputConnector target, InstanceContent content) {
        super(Children.LEAF, new AbstractLookup(content));

        this.source = source;
        this.target = target;
        content.add(source);
        content.add(target);
        // Example: a target connector named in, on a node with id 12, gives the label "12:in".
        setDisplayName(String.format("%1$d:%2$s", target.getNode().getId(), target.getName())); 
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
        // The first connection whose source and target are these very connector objects, compared
        // by reference, is removed, and the method then returns. super.destroy runs only when
        // there is no workflow node, no Workflow in its lookup, or no matching connection.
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
