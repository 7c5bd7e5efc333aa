/*
 * Decides where a user may draw a connection on the workflow canvas and then creates it. A drag
 * may only start on a node that has output connectors. A node is an acceptable target when it has
 * at least one unconnected input connector that can connect from one of the source's output
 * connectors. On drop, createConnection runs the same two lookups again. It connects a single
 * matching pair directly, and otherwise asks the user for a pair in a modal dialog. Invalid or
 * empty results are reported to the user as error messages instead of being thrown.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;

import java.awt.Dialog;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.netbeans.api.visual.action.ConnectProvider;
import org.netbeans.api.visual.action.ConnectorState;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

class ConnectionTypeChecker implements ConnectProvider {

    /**
     * Only widgets that map to an INode start a drag, and only if the node has at least one output
     * connector, so a node without outputs never begins a connection.
     */
    public boolean isSourceWidget(Widget sourceWidget) {
        ObjectScene os = (ObjectScene) sourceWidget.getScene();
        Object obj = os.findObject(sourceWidget);
        if (obj instanceof INode) {
            return NodeSupport.getOutputConnectors((INode) obj).iterator().hasNext();
        }
        return false;
    }

    /**
     * Uses the same filter as createConnection, so ACCEPT here means the drop will find at least
     * one candidate pair.
     */
    public ConnectorState isTargetWidget(Widget sourceWidget, Widget targetWidget) {
        List<IOutputConnector> sources = getSourceConnectors(sourceWidget);
        if (sources.isEmpty()) {
            return ConnectorState.REJECT;
        }
        List<IInputConnector> targets = getTargetConnectors(targetWidget, sources);
        return targets.isEmpty() ? ConnectorState.REJECT : ConnectorState.ACCEPT;
    }

    /**
     * Returning false leaves finding the target widget to the connect action, so
     * resolveTargetWidget is not relied on.
     */
    public boolean hasCustomTargetWidgetResolver(Scene scene) {
        return false;
    }

    public Widget resolveTargetWidget(Scene scene, Point sceneLocation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void createConnection(Widget sourceWidget, Widget targetWidget) {
        WorkflowScene scene = (WorkflowScene) sourceWidget.getScene();
        List<IOutputConnector> sources = getSourceConnectors(sourceWidget);
        List<IInputConnector> targets = getTargetConnectors(targetWidget, sources);
        if (sources.isEmpty() || targets.isEmpty()) {
            NotifyDescriptor nd = new NotifyDescriptor.Message("No valid connectors found", NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        } else {
            try {
                // Exactly one source and one target means there is nothing to choose, so the
                // connection is added without a dialog.
                if (sources.size() == 1 && targets.size() == 1) {
                    IOutputConnector source = sources.get(0);
                    IInputConnector target = targets.get(0);
                    scene.getWorkflow().addConnection(new Connection(source, target));
                } else {
                    Comparator<IConnector> nameComparator = new Comparator<IConnector>() {

                        @Override
                        public int compare(IConnector o1, IConnector o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    };
                    // Sorting both lists by connector name makes the dialog list them
                    // alphabetically.
                    Collections.sort(sources, nameComparator);
                    Collections.sort(targets, nameComparator);
                    SelectConnectorsDialogPanel panel = new SelectConnectorsDialogPanel(sources, targets);
                    DialogDescriptor dd = new DialogDescriptor(panel, "Select target connector", true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.CANCEL_OPTION, null);
                    Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
                    // The descriptor is modal, so setVisible blocks until the dialog closes and
                    // getValue below reads the user's choice.
                    dialog.setVisible(true);
                    if (dd.getValue() == DialogDescriptor.OK_OPTION) {
                        IOutputConnector source = panel.getSelectedSource();
                        IInputConnector target = panel.getSelectedTarget();
                        // If either side was left unselected, nothing is added and no message is
                        // shown.
                        if (source != null && target != null) {
                            scene.getWorkflow().addConnection(new Connection(source, target));
                        }
                    }
                }
            } catch (InvalidConnectionException ex) {
                NotifyDescriptor nd = new NotifyDescriptor.Message("Connection between the selected connectors is invalid.", NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
            }
        }
    }

    /**
     * A widget mapped to an output connector yields just that connector. Any other widget is
     * treated as a node, and all of its output connectors are collected.
     */
    private List<IOutputConnector> getSourceConnectors(Widget sourceWidget) {
        List<IOutputConnector> sources = new ArrayList<>();
        ObjectScene os = (ObjectScene) sourceWidget.getScene();
        Object obj = os.findObject(sourceWidget);
        if (obj instanceof IOutputConnector) {
            sources.add((IOutputConnector) obj);
        } else {
            for (IOutputConnector c : NodeSupport.getOutputConnectors((INode) obj)) {
                sources.add(c);
            }
        }
        return sources;
    }

    /**
     * Collects the target node's unconnected input connectors that accept at least one of the
     * sources; targets that are not nodes yield an empty list.
     */
    private List<IInputConnector> getTargetConnectors(Widget targetWidget, List<IOutputConnector> sources) {
        List<IInputConnector> targets = new ArrayList<>();
        ObjectScene os = (ObjectScene) targetWidget.getScene();
        Object obj = os.findObject(targetWidget);
        if (obj instanceof INode) {
            for (IInputConnector c : NodeSupport.getInputConnectors((INode) obj)) {
                if (!c.isConnected()) {
                    for (IOutputConnector s : sources) {
                        if (c.canConnectFrom(s)) {
                            targets.add(c);
                            // Stops at the first fitting source, so an input accepted by both
                            // source A and source B is listed once, not twice.
                            break;
                        }
                    }
                }
            }
        }
        return targets;
    }
}
