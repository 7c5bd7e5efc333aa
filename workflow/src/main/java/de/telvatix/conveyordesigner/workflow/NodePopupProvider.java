/*
 * Builds the right-click menu for a node widget from the node's entry in the workflow tree. It
 * first finds the tree node whose lookup holds this model node, then starts the menu with that
 * tree node's actions. It then appends one submenu per connector. An unconnected connector's
 * submenu holds the connector's own actions, and a connected connector's submenu holds one
 * disconnect entry per connected endpoint.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.ConnectorNode;
import de.telvatix.conveyordesigner.datanodes.NodeNode;
import de.telvatix.conveyordesigner.datanodes.NodeSupport;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;
import de.telvatix.conveyordesigner.workflow.actions.DisconnectAction;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.widget.Widget;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

class NodePopupProvider implements PopupMenuProvider {

    private final INode node;
    private final WorkflowNode workflow;

    NodePopupProvider(INode n, WorkflowNode workflow) {
        this.node = n;
        this.workflow = workflow;
    }

    @Override
    public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {
        NodeNode nn = null;
        for (NodeNode n : NodeSupport.getSubNodes(workflow, NodeNode.class)) {
            // Matches by identity, so only the very same model instance counts, not an equal copy.
            if (node == n.getLookup().lookup(INode.class)) {
                nn = n;
                break;
            }
        }
        // A node with no tree entry gets no menu.
        if (nn == null) {
            return null;
        }
        // The tree node's actions, with Delete, Cut and Copy taken from the active editor's action
        // map (the scene's actions) rather than from the tree node's lookup, which has none.
        JPopupMenu menu = Utilities.actionsToPopup(nn.getActions(true), Utilities.actionsGlobalContext());
        // add a submenu per connector, with its actions or disconnect actions
        for (ConnectorNode cn : NodeSupport.getSubNodes(nn, ConnectorNode.class)) {
            IConnector con = cn.getLookup().lookup(IConnector.class);
            menu.add(new JSeparator());
            JMenu conMenu = new JMenu(con.getName());
            if (!con.isConnected()) {
                for (Action a : cn.getActions(true)) {
                    // Actions that present themselves as popup items supply their own component,
                    // which may be a submenu; all others are wrapped in a plain menu item.
                    conMenu.add(a instanceof Presenter.Popup ? ((Presenter.Popup) a).getPopupPresenter() : new JMenuItem(a));
                }
            } else {
                for (IConnector target : con.getConnectedEndpoints()) {
                    // Each connected endpoint gets its own disconnect entry, bound to the Workflow
                    // found in the workflow tree node's lookup.
                    conMenu.add(new DisconnectAction(con, target, workflow.getLookup().lookup(Workflow.class)));
                }
            }
            // An empty submenu, such as an unconnected connector without actions, is still shown
            // but disabled.
            conMenu.setEnabled(conMenu.getMenuComponentCount() > 0);
            menu.add(conMenu);
        }
        return menu;
    }
}
