/*
 * Offers a popup submenu listing each unconnected input connector in the workflow that can accept
 * the given output connector. Choosing an entry runs a ConnectAction for that pair. The submenu is
 * rebuilt on every getPopupPresenter call, so it reflects the current workflow, and it is disabled
 * when no target qualifies. Invoking the action itself directly throws.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

public class ConnectToExistingNodeAction extends AbstractAction implements Presenter.Popup {

    private final IOutputConnector source;
    private final Workflow workflow;

    public ConnectToExistingNodeAction(IOutputConnector source, Workflow workflow) {
        this.source = source;
        this.workflow = workflow;
    }

    @Override
    public JMenuItem getPopupPresenter() {
        JMenu result = new JMenu("Connect to existing node");

        // With a null workflow or source no entries are added, so the submenu stays empty and
        // disabled.
        if (workflow != null && source != null) {

            for (INode node : workflow.getNodes()) {
                for (IConnector con : node.getConnectors()) {
                    // Connected connectors are skipped first; only input connectors for which
                    // canConnectFrom(source) holds then get an entry.
                    if (!ConnectorSupport.isConnected(con) && con instanceof IInputConnector) {
                        if (((IInputConnector) con).canConnectFrom(source)) {
                            JMenuItem target = new JMenuItem(new ConnectAction(source, (IInputConnector) con, workflow));
                            result.add(target);
                        }
                    }
                }
            }
        }
        // A submenu with zero items is shown disabled rather than hidden.
        result.setEnabled(result.getItemCount() > 0);

        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
