/*
 * Shows the node tree of whichever WorkflowScene is in the global action context and mirrors that
 * scene's selection into the tree. componentOpened subscribes to the global lookup result, and
 * resultChanged moves the explorer root to the scene's workflow node. resultChanged also moves the
 * selection listener from the previous scene to the new one. selectionChanged maps the scene's
 * selected INode objects onto children of the root and selects them in the explorer manager.
 * lastScene is the one scene being listened to, and it also supplies the undo/redo manager.
 * componentClosed drops both subscriptions and restores the placeholder root.
 */
package de.telvatix.conveyordesigner.workflow.components;

import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.workflow.WorkflowScene;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.api.visual.model.ObjectSceneEvent;
import org.netbeans.api.visual.model.ObjectSceneEventType;
import org.netbeans.api.visual.model.ObjectSceneListener;
import org.netbeans.api.visual.model.ObjectState;
import org.openide.awt.UndoRedo;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * Top component displaying a tree view of the contents
 * of the workflow diagram as displayed in the currently
 * active workflow editor top component.
 * 
 */
@TopComponent.Description(
        preferredID = "WorkflowTreeTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class WorkflowTreeTopComponent extends TopComponent
        implements LookupListener, ExplorerManager.Provider, ObjectSceneListener {

    /**
     * Null while the component is closed: it is set in componentOpened and cleared in
     * componentClosed, and resultChanged ignores events while it is null.
     */
    private Lookup.Result<WorkflowScene> lookupWorkflow = null;
    /**
     * Holds the root context and selection that the BeanTreeView displays; it also backs this
     * component's lookup, so the tree's selected nodes reach the global context.
     */
    private transient ExplorerManager explorerManager = new ExplorerManager();
    /**
     * The scene whose selection events this component receives; null when no workflow has been
     * picked up yet or after closing.
     */
    private WorkflowScene lastScene = null;
    /**
     * Declared as JScrollPane but always created as a BeanTreeView, which the constructor relies
     * on when it casts to turn off drag and drop.
     */
    private JScrollPane workflowTree;

    public WorkflowTreeTopComponent() {
        workflowTree = new BeanTreeView();
        setLayout(new BorderLayout());
        add(workflowTree, BorderLayout.CENTER);
        setName(NbBundle.getMessage(WorkflowTreeTopComponent.class, "CTL_WorkflowTreeTopComponent"));
        setToolTipText(NbBundle.getMessage(WorkflowTreeTopComponent.class, "HINT_WorkflowTreeTopComponent"));
        // The lookup combines the explorer manager's selected nodes with this same ActionMap
        // object, so the actions put into the map below are still visible through it.
        associateLookup(ExplorerUtils.createLookup(explorerManager, getActionMap()));
        setNoWorkflowSelected();

        ActionMap map = getActionMap();
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(explorerManager));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(explorerManager));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(explorerManager));
        // The second argument asks for a confirmation before nodes are deleted.
        map.put("delete", ExplorerUtils.actionDelete(explorerManager, true));
        
        // disallow DnD of the nodes in the tree
        ((BeanTreeView)workflowTree).setDragSource(false);
        ((BeanTreeView)workflowTree).setDropTarget(false);
    }
    
    /**
     * Puts a leaf placeholder root in place and disables the tree until resultChanged finds a
     * scene.
     */
    private void setNoWorkflowSelected() {
        explorerManager.setRootContext(new AbstractNode(Children.LEAF));
        explorerManager.getRootContext().setDisplayName("No workflow editor selected");
        workflowTree.setEnabled(false);
    }

    @Override
    public UndoRedo getUndoRedo() {
        // Undo and redo act on the workflow of the scene currently shown, not on this view.
        if (lastScene != null) {
            return lastScene.getWorkflow().getUndoManager();
        }
        return super.getUndoRedo();
    }

    @Override
    public void componentOpened() {
        // The global context follows the activated component. When an editor whose lookup holds a
        // WorkflowScene becomes active, resultChanged runs.
        lookupWorkflow = Utilities.actionsGlobalContext().lookupResult(WorkflowScene.class);
        lookupWorkflow.addLookupListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void componentClosed() {
        lookupWorkflow.removeLookupListener(this);
        lookupWorkflow = null;
        if (lastScene != null) {
            // Removes the same event type that resultChanged registered.
            lastScene.removeObjectSceneListener(this, new ObjectSceneEventType[]{ObjectSceneEventType.OBJECT_SELECTION_CHANGED});
            lastScene = null;
            // On reopening, the scene is then taken up again as a new root.
            setNoWorkflowSelected();
        }
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        // Enables the copy, cut, paste and delete actions from the constructor only while this
        // component is active.
        ExplorerUtils.activateActions(explorerManager, true);
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        ExplorerUtils.activateActions(explorerManager, false);
    }

    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void resultChanged(LookupEvent le) {
        if (lookupWorkflow != null) {
            // Activating this tree component itself leaves no WorkflowScene in the global context,
            // so the set is empty and the previous root and listener are kept.
            Collection<? extends WorkflowScene> allWorkflows = lookupWorkflow.allInstances();
            if (!allWorkflows.isEmpty()) {
                WorkflowScene newWorkflow = allWorkflows.iterator().next();
                // Rebinding happens only for a different workflow node, so reactivating the same
                // editor does not register the listener twice. Only the first instance found is
                // used.
                if (!getExplorerManager().getRootContext().equals(newWorkflow.getWorkflowNode())) {
                    getExplorerManager().setRootContext(newWorkflow.getWorkflowNode());
                    if (lastScene != null) {
                        lastScene.removeObjectSceneListener(this, new ObjectSceneEventType[]{ObjectSceneEventType.OBJECT_SELECTION_CHANGED});
                    }
                    lastScene = newWorkflow;
                    lastScene.addObjectSceneListener(this, new ObjectSceneEventType[]{ObjectSceneEventType.OBJECT_SELECTION_CHANGED});
                    
                    workflowTree.setEnabled(true);
                }
            }
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * Only OBJECT_SELECTION_CHANGED is registered, so this and the other callbacks besides
     * selectionChanged stay empty.
     */
    @Override
    public void objectAdded(ObjectSceneEvent event, Object addedObject) { }

    @Override
    public void objectRemoved(ObjectSceneEvent event, Object removedObject) { }

    @Override
    public void objectStateChanged(ObjectSceneEvent event, Object changedObject, ObjectState previousState, ObjectState newState) { }

    @Override
    public void selectionChanged(ObjectSceneEvent event, Set<Object> previousSelection, Set<Object> newSelection) {
        List<Node> selectedNodes = new ArrayList<>();
        // Objects that are not INode, or that have no matching tree child, are dropped. For
        // example, a selection of two nodes and one other object selects at most two tree nodes.
        for (Object o : newSelection.toArray()) {
            if (o instanceof INode) {
                Node n = getWorkflowNode(getExplorerManager().getRootContext(), (INode) o);
                if (n != null) {
                    selectedNodes.add(n);
                }
            }
        }
        try {
            // When the scene selection is empty, the array is empty and the tree selection is
            // cleared.
            getExplorerManager().setSelectedNodes(selectedNodes.toArray(new Node[0]));
        } catch (PropertyVetoException ex) {}
    }

    @Override
    public void highlightingChanged(ObjectSceneEvent event, Set<Object> previousHighlighting, Set<Object> newHighlighting) { }

    @Override
    public void hoverChanged(ObjectSceneEvent event, Object previousHoveredObject, Object newHoveredObject) { }

    @Override
    public void focusChanged(ObjectSceneEvent event, Object previousFocusedObject, Object newFocusedObject) { }

    /**
     * Searches only the direct children of the given node and compares the INode in each child's
     * lookup by identity. A node nested one level deeper is not found, and the method returns
     * null.
     */
    private Node getWorkflowNode(Node workflow, INode node) {
        for (Node child : workflow.getChildren().getNodes()) {
            if (child.getLookup().lookup(INode.class) == node) {
                return child;
            }
        }
        return null;
    }
}
