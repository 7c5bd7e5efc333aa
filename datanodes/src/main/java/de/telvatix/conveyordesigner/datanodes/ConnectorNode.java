/*
 * Tree node for one connector. Its children are the connections that a ConnectionsNodeFactory
 * lists for the same connector. The connector and a DelegateExporter on this node sit in its
 * lookup. The node listens to "connected", so its HTML label switches between the bare name and a
 * red UNCONNECTED marker. An unconnected output connector gets an action to connect it to an
 * existing node of the enclosing workflow.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.impl.ConnectToExistingNodeAction;
import de.telvatix.conveyordesigner.datanodes.impl.DelegateExporter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class ConnectorNode extends AbstractNode implements PropertyChangeListener {

    public ConnectorNode(IConnector key) {
        this(key, new InstanceContent());
    }

    private ConnectorNode(IConnector key, InstanceContent content) {
        // Children are created synchronously (false) from the connector's connected endpoints.
        super(Children.create(new ConnectionsNodeFactory(key), false), new AbstractLookup(content));
        content.add(key);
        key.addPropertyChangeListener("connected", this);
        content.add(new DelegateExporter(this));
        setName(key.getName());
        setDisplayName(String.format("%1$s", key.getName()));
    }

    @Override
    public Action[] getActions(boolean context) {
        List<Action> actions = new ArrayList<>();
        IConnector con = getLookup().lookup(IConnector.class);
        // Only an output connector that is not yet connected gets the action. The workflow is
        // found by walking up to the enclosing WorkflowNode, so this node must sit below one.
        if (!con.isConnected() && con instanceof IOutputConnector) {
            actions.add(new ConnectToExistingNodeAction((IOutputConnector) con, WorkflowNode.getWorkflowNode(this).getLookup().lookup(Workflow.class)));
        }
        return actions.toArray(new Action[0]);
    }

    @Override
    public String getHtmlDisplayName() {
        IConnector con = getLookup().lookup(IConnector.class);
        if (con.isConnected()) {
            return String.format("%1$s", con.getName());
        } else {
            return String.format("%1$s: <font color=\"#ff0000\">UNCONNECTED</font>", con.getName());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof IConnector && evt.getPropertyName().equals("connected")) {
            // The name itself does not change. Firing a display-name change makes views call
            // getHtmlDisplayName again and pick up the new connected state.
            fireDisplayNameChange(getDisplayName(), "");
        }
    }
}
