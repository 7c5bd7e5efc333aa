/*
 * Menu action that removes the connection joining two connectors from a workflow, whichever of the
 * two is the connection's source.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the connection between two connectors from the workflow.
 */
public class DisconnectAction extends AbstractAction {

    private final IConnector first;
    private final IConnector second;
    private final Workflow workflow;

    public DisconnectAction(IConnector first, IConnector second, Workflow workflow) {
        // The label names only the second connector, e.g. connector out on node A gives Disconnect
        // from A.out.
        super(String.format("Disconnect from %1$s.%2$s", (second.getNode()).getId(), second.getName()));
        this.first = first;
        this.second = second;
        this.workflow = workflow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disabled before the search, so it stays disabled even if no matching connection is
        // found.
        setEnabled(false);
        for (Connection con : workflow.getConnections()) {
            // Connectors are compared by identity, and the loop stops after one removal, so no
            // further connections are visited.
            if (con.getSourceConnector() == second && con.getTargetConnector() == first) {
                workflow.removeConnection(con);
                break;
            } else if (con.getSourceConnector() == first && con.getTargetConnector() == second) {
                workflow.removeConnection(con);
                break;
            }
        }
    }
}
