/*
 * Menu action that connects one output connector to one input connector of a workflow. Its label
 * is the target's node id and connector name joined by a dot, so node 4 with connector in gives
 * 4.in. When an InvalidConnectionException is raised, an error message dialog is shown instead of
 * the connection being added.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class ConnectAction extends AbstractAction {

    private final IOutputConnector source;
    private final IInputConnector target;
    private final Workflow workflow;
    
    public ConnectAction(IOutputConnector source, IInputConnector target, Workflow workflow) {
        // The %1$s placeholder formats the id through its string form, so the label works whatever
        // type getId returns.
        super(String.format("%1$s.%2$s", target.getNode().getId(), target.getName()));
        this.source = source;
        this.target = target;
        this.workflow = workflow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Both creating the Connection and adding it sit inside the try, so the exception is
            // caught wherever it is raised.
            workflow.addConnection(new Connection(source, target));
        } catch (InvalidConnectionException ex) {
            DialogDisplayer.getDefault().notify(
                    new NotifyDescriptor.Message("Connection between the selected connectors is invalid.", NotifyDescriptor.ERROR_MESSAGE));
        }
    }
}
