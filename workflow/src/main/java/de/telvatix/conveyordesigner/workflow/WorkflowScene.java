/*
 * Shows a workflow as an editable graph in the NetBeans Visual Library, with node widgets on a
 * main layer and connection widgets on a connection layer. The scene mirrors one Workflow model
 * and is rebuilt in full whenever setWorkflow swaps it. After that it tracks the model's
 * "node_added", "node_removed", "edge_added" and "edge_removed" property events. User gestures
 * such as dropping node types, dragging nodes, double-clicking and popup menus act on the model or
 * the workflow node, not on the widgets directly. Layers are painted by depth value, highest depth
 * first, so lower-depth layers appear on top.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableNodeMove;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.netbeans.api.visual.action.AcceptProvider;
import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.ConnectProvider;
import org.netbeans.api.visual.action.ConnectorState;
import org.netbeans.api.visual.action.EditProvider;
import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.anchor.AnchorShape;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

/**
 * Graph scene keyed by the model's own INode and Connection objects, so findWidget and findObject
 * map between model and widgets; it also listens to the current Workflow.
 */
public final class WorkflowScene extends GraphScene<INode, Connection> implements PropertyChangeListener {

    /**
     * One select action instance is shared by every node and edge widget.
     */
    private WidgetAction selectAction = ActionFactory.createSelectAction(new ObjectSelectProvider(), false);
    /**
     * Shared by all node widgets; each edit reads the node from the clicked widget's lookup.
     */
    private WidgetAction editAction = ActionFactory.createEditAction(new EditProvider() {

        @Override
        public void edit(Widget widget) {
            // Double-clicking a node opens the matching child of the workflow node. The child is
            // looked up by the node id, which names the NodeNode.
            INode node = widget.getLookup().lookup(INode.class);
            // Widgets without an INode in their lookup are ignored.
            if (node == null) {
                return;
            }
            WorkflowNode wn = getWorkflowNode();
            if (wn == null) {
                return;
            }
            // The id as a plain decimal string, e.g. id 7 gives "7".
            Node nn = wn.getChildren().findChild(String.format("%d", node.getId()));
            if (nn != null) {
                Action defaultAction = nn.getPreferredAction();
                if (defaultAction != null) {
                    // The event source is the workflow node, and the command string comes from the
                    // action itself, so it may be null.
                    defaultAction.actionPerformed(new ActionEvent(wn, ActionEvent.ACTION_PERFORMED, (String) defaultAction.getValue(Action.ACTION_COMMAND_KEY)));
                }
            }
        }
    });
    /**
     * Depth values set in the constructor fix paint order: background 1000, connections 800, nodes
     * 600, interaction 0, so nodes cover connections and drag feedback covers everything.
     */
    private LayerWidget backgroundLayer;
    private LayerWidget mainLayer;
    private LayerWidget connectionLayer;
    private LayerWidget interactionLayer;
    /**
     * One connect provider shared by the connection source of every node widget.
     */
    private final static ConnectProvider connectionChecker = new ConnectionTypeChecker();
    /**
     * Holds listeners registered through the add/removePropertyChangeListener methods of this
     * scene.
     */
    private final PropertyChangeSupport pcs;
    /**
     * getWorkflow dereferences this field, so most methods need a workflow to be set first.
     */
    private WorkflowNode workflow;
    /**
     * During a drag only the widget's preferred location changes; the model is updated once, when
     * the drag ends.
     */
    private final MoveProvider moveProvider = new MoveProvider() {

        @Override
        public void movementStarted(Widget widget) {
        }

        @Override
        public void movementFinished(Widget widget) {
            // Safe to treat as a node because this provider is attached only to node widgets.
            INode node = (INode) ((WorkflowScene) widget.getScene()).findObject(widget);
            // A click without a drag moves nothing and records no edit.
            if (node.getLocation().equals(widget.getPreferredLocation())) {
                return;
            }
            // The edit is built before setLocation so it captures the node's old location
            // alongside the new one.
            getWorkflow().getUndoManager().addEdit(new UndoableNodeMove(node, node.getLocation(), widget.getPreferredLocation()));
            node.setLocation(widget.getPreferredLocation());
        }

        @Override
        public Point getOriginalLocation(Widget widget) {
            return widget.getPreferredLocation();
        }

        @Override
        public void setNewLocation(Widget widget, Point location) {
            widget.setPreferredLocation(location);
        }
    };

    public WorkflowScene(Workflow workflow) {
        // Both public constructors build the layers and actions first, then load the workflow into
        // them.
        this();
        setWorkflow(workflow);
    }

    public WorkflowScene(WorkflowNode workflow) {
        this();
        setWorkflow(workflow);
    }

    private WorkflowScene() {

        // Children are added in this order, but paintChildren repaints them by depth, so the order
        // of addChild does not decide stacking.
        backgroundLayer = new DepthLayerWidget(this, 1000);
        mainLayer = new DepthLayerWidget(this, 600);
        connectionLayer = new DepthLayerWidget(this, 800);
        interactionLayer = new DepthLayerWidget(this, 0);
        pcs = new PropertyChangeSupport(this);
        this.addChild(backgroundLayer);
        this.addChild(mainLayer);
        this.addChild(connectionLayer);
        this.addChild(interactionLayer);


        //Allow external sources to drop here.
        this.getActions().addAction(ActionFactory.createAcceptAction(new AcceptProvider() {

            @Override
            public ConnectorState isAcceptable(Widget widget, Point point, Transferable transferable) {
                // Only the node-type flavor decides acceptance; a transferable that offers just
                // the node flavor is rejected here.
                if (transferable.isDataFlavorSupported(NodeTypeTransferable.getNodeTypeFlavor())) {
                    return ConnectorState.ACCEPT;
                } else {
                    return ConnectorState.REJECT;
                }

            }

            @Override
            public void accept(Widget widget, Point point, Transferable transferable) {
                try {
                    INode node = null;
                    // An existing node in the transfer wins over creating a fresh node from a node
                    // type.
                    if (transferable.isDataFlavorSupported(NodeTypeTransferable.getNodeFlavor())) {
                        node = (INode) transferable.getTransferData(NodeTypeTransferable.getNodeFlavor());
                    } else if (transferable.isDataFlavorSupported(NodeTypeTransferable.getNodeTypeFlavor())) {
                        node = NodeCreatorSupport.createNode((INodeType) transferable.getTransferData(NodeTypeTransferable.getNodeTypeFlavor()));
                    }
                    if (node != null) {
                        // The location is set before addNode because the node_added handler places
                        // the new widget at node.getLocation().
                        node.setLocation(point);
                        getWorkflow().addNode(node);
                    }
                } catch (UnsupportedFlavorException | UnsupportedNodeTypeException | IOException ex) {
                    // A failed drop is logged and leaves the workflow unchanged.
                    Exceptions.printStackTrace(ex);
                }
            }
        }));

        this.getActions().addAction(ActionFactory.createZoomAction());
        this.getActions().addAction(ActionFactory.createPanAction());
        // Rectangle selection draws its rubber band on the background layer.
        this.getActions().addAction(ActionFactory.createRectangularSelectAction(this, backgroundLayer));

        // Double-click on empty scene space runs the workflow node's preferred action, but only
        // when it is enabled, unlike the node-level edit action.
        this.getActions().addAction(ActionFactory.createEditAction(new EditProvider() {

            @Override
            public void edit(Widget widget) {
                WorkflowNode wn = getWorkflowNode();
                if (wn != null) {
                    Action defaultAction = wn.getPreferredAction();
                    if (defaultAction != null && defaultAction.isEnabled()) {
                        defaultAction.actionPerformed(new ActionEvent(wn, ActionEvent.ACTION_PERFORMED, (String) defaultAction.getValue(Action.ACTION_COMMAND_KEY)));
                    }
                }
            }
        }));

        this.getActions().addAction(ActionFactory.createPopupMenuAction( new PopupMenuProvider() {
            @Override
            public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {
                // Only clicks on the scene itself get this menu; node widgets carry their own
                // popup action.
                if (widget == WorkflowScene.this) {
                    return Utilities.actionsToPopup(new Action[]{
                                getCutAction(),
                                getCopyAction(),
                                getPasteAction(),
                                getDeleteAction()
                            }, getLookup());
                }
                return null;
            }
        }));

    }

    public WorkflowNode getWorkflowNode() {
        return workflow;
    }

    public Workflow getWorkflow() {
        // Looks up the Workflow in the node's lookup on every call.
        return workflow.getLookup().lookup(Workflow.class);
    }

    public void setWorkflow(Workflow workflow) {
        // Wraps the model in a new WorkflowNode before loading it.
        setWorkflow(new WorkflowNode(workflow));
    }

    public void setWorkflow(WorkflowNode workflow) {

        if (this.workflow != null) {
            // Must run before this.workflow is replaced, since getWorkflow reads that field.
            getWorkflow().removePropertyChangeListener(this);
            //clean up the old scene
            for (Connection con : new ArrayList<>(this.getEdges())) {
                removeEdge(con);
            }
            for (INode node : new ArrayList<>(this.getNodes())) {
                this.removeNode(node);
            }
        }

        this.workflow = workflow;

        if (workflow != null) {
            getWorkflow().addPropertyChangeListener(this);
            // build the new scene
            for (INode node : getWorkflow().getNodes()) {
                // Nodes are added before connections because the anchor callbacks look up the
                // widgets of the source and target nodes.
                addNode(node).setPreferredLocation(node.getLocation());
            }
            for (Connection con : getWorkflow().getConnections()) {
                addEdge(con);
                setEdgeSource(con, con.getSourceConnector().getNode());
                setEdgeTarget(con, con.getTargetConnector().getNode());
            }
            validate();
        }

    }

    public Action getDeleteAction() {
        // Each call returns a new action bound to this scene.
        return new SceneDeleteAction(this);
    }

    public Action getCutAction() {
        return new SceneCutAction(this);
    }

    public Action getCopyAction() {
        return new SceneCopyAction(this);
    }

    public Action getPasteAction() {
        return new ScenePasteAction(this);
    }

    /**
     * This is an update method, e.g. change/adding/removing of nodes and
     * conntections. It has to make sure these changes are reflected inside the
     * scene.
     *
     * @param evt the changed event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from any other source, including a previously loaded workflow, are ignored.
        if (evt.getSource() == getWorkflow()) {
            switch (evt.getPropertyName()) {
                case "node_added":
                    addWorkflowNode((INode) evt.getNewValue());
                    break;
                case "node_removed":
                    // The removed node is read from the event's new value, not its old value.
                    removeNode((INode) evt.getNewValue());
                    break;
                case "edge_added":
                    Connection con = (Connection) evt.getNewValue();
                    addEdge(con);
                    // Source and target are set after addEdge, which requires both node widgets to
                    // exist already.
                    setEdgeSource(con, con.getSourceConnector().getNode());
                    setEdgeTarget(con, con.getTargetConnector().getNode());
                    validate();
                    break;
                case "edge_removed":
                    con = (Connection) evt.getNewValue();
                    removeEdge(con);
                    break;
            }
            // Every event from the workflow, whatever its name, also schedules a later validate on
            // the event thread.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    validate();
                }
            });
        }
    }

    @Override
    protected Widget attachNodeWidget(INode n) {

        // Action order matters: select first, then move, since the move action consumes the press.
        WorkflowNodeWidget nodeWidget = new WorkflowNodeWidget(this, n);

        // Select comes before move: the move action locks the press, so an action after it
        // would never see a click.
        nodeWidget.getActions().addAction(selectAction);
        nodeWidget.getActions().addAction(ActionFactory.createMoveAction(null, moveProvider));
        nodeWidget.getActions().addAction(createObjectHoverAction());
        // Connections are dragged from the node's connection source sub-widget, drawn on the
        // interaction layer and checked by the shared provider.
        nodeWidget.getNodeConnectionSource().getActions().addAction(ActionFactory.createConnectAction(interactionLayer, connectionChecker));
        // Each node gets its own popup provider bound to that node and the current workflow node.
        nodeWidget.getActions().addAction(ActionFactory.createPopupMenuAction(new NodePopupProvider(n, getWorkflowNode())));
        nodeWidget.getActions().addAction(editAction);
        mainLayer.addChild(nodeWidget);

        return nodeWidget;
    }

    @Override
    protected Widget attachEdgeWidget(Connection e) {
        // Edges can be selected and hovered but have no move, connect or popup actions.
        WorkflowEdgeWidget edge = new WorkflowEdgeWidget(this, e);
        connectionLayer.addChild(edge);
        edge.getActions().addAction(selectAction);
        edge.getActions().addAction(createObjectHoverAction());
        return edge;
    }

    @Override
    protected void attachEdgeSourceAnchor(Connection e, INode oldNode, INode newNode) {
        // A null new node leaves the anchor unchanged; otherwise the node widget must already be
        // attached.
        if (newNode != null) {
            ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(e);
            edgeWidget.setSourceAnchor(((WorkflowNodeWidget) findWidget(newNode)).getNodeAnchor());
            edgeWidget.setSourceAnchorShape(AnchorShape.NONE);
        }
    }

    @Override
    protected void attachEdgeTargetAnchor(Connection e, INode oldNode, INode newNode) {
        if (newNode != null) {
            ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(e);
            edgeWidget.setTargetAnchor(((WorkflowNodeWidget) findWidget(newNode)).getNodeAnchor());
            // No shape at the source and a filled triangle at the target, so the arrow points from
            // source node to target node.
            edgeWidget.setTargetAnchorShape(AnchorShape.TRIANGLE_FILLED);
        }
    }

    // get the NodeProvider object (e.g. PluginSystem) for this Workflow
    public IPluginProvider getProvider() {
        // Returns null when no workflow is loaded.
        if (workflow != null) {
            return getWorkflow().getLookup().lookup(IPluginProvider.class);
        }
        return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propName, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(propName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propName, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(propName, l);
    }

    public ICompositePlugin getLocalComposites() {
        if (workflow != null) {
            // Composites come from the workflow node's lookup, whereas getProvider uses the
            // Workflow model's lookup.
            return workflow.getLookup().lookup(ICompositePlugin.class);
        }
        return null;
    }

    /**
     * Overrides the default child painting to stack layers by depth instead of by insertion order.
     */
    protected void paintChildren() {
        // re-order children according to their depth
        ArrayList<Widget> sortedChildren = new ArrayList<>(getChildren());
        // Sorts by descending depth, so the highest depth is painted first and ends up underneath;
        // e.g. 1000, 800, 600, 0, and a plain widget counts as 200, landing between nodes and
        // interaction. Because the sort is stable, equal depths keep their child order.
        Collections.sort(sortedChildren, new Comparator<Widget>() {

            private static final int DEFAULT_DEPTH = 200;

            @Override
            public int compare(Widget o1, Widget o2) {
                int firstDepth = (o1 instanceof DepthLayerWidget) ? ((DepthLayerWidget) o1).getDepth() : DEFAULT_DEPTH;
                int secondDepth = (o2 instanceof DepthLayerWidget) ? ((DepthLayerWidget) o2).getDepth() : DEFAULT_DEPTH;
                if (firstDepth == secondDepth) {
                    return 0;
                } else if (firstDepth < secondDepth) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        if (isCheckClipping()) {
            // Bounds are in each child's local coordinates, so they are shifted by the child's
            // location before the clip test.
            Rectangle clipBounds = getGraphics().getClipBounds();
            for (Widget child : sortedChildren) {
                Point location = child.getLocation();
                Rectangle bounds = child.getBounds();
                bounds.translate(location.x, location.y);
                // A null clip means the whole area is painted, so no child is skipped.
                if ((clipBounds != null) && (!bounds.intersects(clipBounds))) {
                    continue;
                }
                child.paint();
            }
        } else {
            for (Widget child : sortedChildren) {
                child.paint();
            }
        }

    }

    private void addWorkflowNode(INode node) {
        // Handles node_added: creates the widget, places it at the model location and revalidates
        // at once.
        WorkflowNodeWidget w = (WorkflowNodeWidget) addNode(node);
        w.setPreferredLocation(node.getLocation());
        validate();
    }
}
