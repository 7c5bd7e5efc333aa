/*
 * Editor window for one WorkflowDataObject: builds a WorkflowScene from the data object's node and
 * shows its view in a scroll pane. Its lookup combines the data object's lookup with an
 * InstanceContent holding the plugin provider, undo manager, scene, data object, action map and
 * the current selection. ObjectSceneHandler copies scene selections of nodes and connections into
 * that content. LookupHandler works the other way: an INode selection made in another window
 * selects and scrolls to the matching widgets here. The workflow's "changed" property makes the
 * title bold, and closing confirms discarding changes before the CloseCookie from the lookup is
 * used.
 */
package de.telvatix.conveyordesigner.workflow.components;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;
import de.telvatix.conveyordesigner.workflow.ObjectSceneAdapter;
import de.telvatix.conveyordesigner.workflow.WorkflowScene;
import de.telvatix.conveyordesigner.workflow.io.WorkflowDataObject;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.visual.model.ObjectSceneEvent;
import org.netbeans.api.visual.model.ObjectSceneEventType;
import org.netbeans.api.visual.widget.Widget;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.awt.UndoRedo;
import org.openide.cookies.CloseCookie;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the actual workflow editor.
 */
@TopComponent.Description(
        preferredID = "WorkflowEditorTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class WorkflowEditorTopComponent extends CloneableTopComponent 
        implements PropertyChangeListener, UndoRedo.Provider, NewInterface {

    /**
     * Owns the workflow, its undo manager, the view and the copy, cut, paste and delete actions
     * used below.
     */
    private final WorkflowScene scene;
    /**
     * Set only between componentOpened and componentClosed.
     */
    private Lookup.Result<INode> lookupNode;
    /**
     * Created once and reused, so the same instance that was added can be removed after a reopen.
     */
    private LookupHandler lookupHandler;
    
    /**
     * Mirrors the scene selection into the component lookup, which publishes it to the global
     * context.
     */
    private class ObjectSceneHandler extends ObjectSceneAdapter {

        private final InstanceContent content;
        
        ObjectSceneHandler(InstanceContent content) {
            this.content = content;
        }

        @Override
        public void selectionChanged(ObjectSceneEvent ose, Set<Object> oldSelection, Set<Object> newSelection) {
            // Old entries are removed before new ones are added, so an object in both sets stays;
            // only INode and Connection objects are published.
            if (oldSelection != null) {
                for (Object o : oldSelection) {
                    if (o instanceof INode || o instanceof Connection) {
                        content.remove(o);
                    }
                }
            }
            if (newSelection != null) {
                for (Object o : newSelection) {
                    if (o instanceof INode || o instanceof Connection) {
                        content.add(o);
                    }
                }
            }

        }
    }

    /**
     * Selects in this scene the INode objects that another window has put into the global
     * selection.
     */
    private class LookupHandler implements LookupListener {

        @Override
        public void resultChanged(LookupEvent ev) {
            // While this editor is active, the global selection is its own scene's, which the
            // ObjectSceneHandler has published; selecting it again would publish it again.
            if (TopComponent.getRegistry().getActivated() == WorkflowEditorTopComponent.this) {
                return;
            }
            Collection<? extends INode> allNodes = ((Lookup.Result<INode>) ev.getSource()).allInstances();
            if (!allNodes.isEmpty()) {
                Rectangle selectedArea = null;
                // Nodes without a widget in this scene, such as nodes of another workflow, are
                // skipped.
                Set<INode> our = new HashSet<>();
                for (INode node : allNodes) {
                    Widget w = scene.findWidget(node);
                    if (w != null) {
                        our.add(node);
                        // Widget location with bounds size; example: areas (10,10,50,20) and
                        // (100,40,50,20) unite to (10,10,140,50).
                        Rectangle nodeRect = new Rectangle(w.getLocation().x, w.getLocation().y, w.getBounds().width, w.getBounds().height);
                        if (selectedArea == null) {
                            selectedArea = scene.convertSceneToView(nodeRect);
                        } else {
                            selectedArea = selectedArea.union(scene.convertSceneToView(nodeRect));
                        }
                    }
                }
                // The selection is replaced; if no node belongs to this scene it is cleared.
                scene.setSelectedObjects(our);
                // A selection set from outside the scene shows only once the scene is validated.
                scene.validate();
                // Scrolls only when at least one widget matched.
                if (selectedArea != null) {
                    scene.getView().scrollRectToVisible(selectedArea);
                }
            }
        }
    }

    public WorkflowEditorTopComponent(WorkflowDataObject wdo) {

        // The cast requires the data object's node delegate to be a WorkflowNode.
        WorkflowNode wn = (WorkflowNode) wdo.getNodeDelegate();
        Workflow workflow = wn.getLookup().lookup(Workflow.class);
        scene = new WorkflowScene(wn);
        // Edits made while the scene was built are discarded so they can't be undone.
        scene.getWorkflow().getUndoManager().discardAllEdits();

        setName(NbBundle.getMessage(WorkflowEditorTopComponent.class, "CTL_WorkflowEditorTopComponent"));
        setToolTipText(NbBundle.getMessage(WorkflowEditorTopComponent.class, "HINT_WorkflowEditorTopComponent"));

        // setup the lookup of this component
        InstanceContent content = new InstanceContent();
        // canClose and componentClosed find the WorkflowDataObject and CloseCookie through this
        // combined lookup.
        associateLookup(new ProxyLookup(wdo.getLookup(), new AbstractLookup(content)));
        // Provider published here is what PluginPaletteTopComponent picks up while this editor is
        // active.
        content.add(scene.getProvider());
        content.add(scene.getWorkflow().getUndoManager());
        content.add(scene);
        content.add(wdo);
        
        // set the viewport
        JComponent view = scene.getView();
        // The scene's view is created only if it doesn't exist yet.
        if (view == null) {
            view = scene.createView();
        }
        
        JScrollPane editorPanel = new JScrollPane();
        
        setLayout(new BorderLayout());
        editorPanel.setViewportView(view);
        add(editorPanel, BorderLayout.CENTER);

        // publish selected nodes and connections in the lookup
        scene.addObjectSceneListener(new ObjectSceneHandler(content),
                new ObjectSceneEventType[]{
                    ObjectSceneEventType.OBJECT_ADDED,
                    ObjectSceneEventType.OBJECT_REMOVED,
                    ObjectSceneEventType.OBJECT_STATE_CHANGED,
                    ObjectSceneEventType.OBJECT_SELECTION_CHANGED
                });

        // refresh the display name
        setDisplayName(String.format("Workflow '%1$s'", scene.getWorkflow().getName()));
        setToolTipText(String.format("<html>Workflow:<br/><i>%1$s</i><br/>Workflow description:<br/>%2$s</html>",
                scene.getWorkflow().getName(), scene.getWorkflow().getDescription()));

        // update the display name when the workflow changes
        workflow.addPropertyChangeListener(WeakListeners.propertyChange(this, workflow));
        // Initial title weight follows the data object's modified flag.
        updateName(wdo.isModified());

        // register the scene actions in the action map
        ActionMap map = getActionMap();
        // Binds the platform's copy, cut, paste and delete actions to the scene's own actions; the
        // map is published in the lookup too.
        map.put(SystemAction.get(CopyAction.class).getActionMapKey(), scene.getCopyAction());
        map.put(SystemAction.get(CutAction.class).getActionMapKey(), scene.getCutAction());
        map.put(SystemAction.get(PasteAction.class).getActionMapKey(), scene.getPasteAction());
        map.put(SystemAction.get(DeleteAction.class).getActionMapKey(), scene.getDeleteAction());
        content.add(map);
        
        // Makes the workflow node the activated node of this window.
        setActivatedNodes(new Node[]{wn});
    }

    /**
     * Modified workflows get a bold HTML title; the update always runs on the event thread.
     */
    private void updateName(final boolean modified) {
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                if (modified) {
                    setHtmlDisplayName(String.format("<html><b>Workflow '%1$s'</b></html>", scene.getWorkflow().getName()));
                } else {
                    setHtmlDisplayName(String.format("Workflow '%1$s'", scene.getWorkflow().getName()));
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            updater.run();
        } else {
            SwingUtilities.invokeLater(updater);
        }
    }

    @Override
    public void componentOpened() {
        // Created on the first open only.
        if (lookupHandler == null) {
            lookupHandler = new LookupHandler();
        }
        lookupNode = Utilities.actionsGlobalContext().lookupResult(INode.class);
        lookupNode.addLookupListener(lookupHandler);
    }

    @Override
    public void componentClosed() {
        // CloseCookie must be in the lookup or close() fails with a null pointer.
        lookupNode.removeLookupListener(lookupHandler);
        lookupNode = null;
        CloseCookie cc = getLookup().lookup(CloseCookie.class);
        cc.close();
    }

    @Override
    public boolean canClose() {
        WorkflowDataObject wdo = getLookup().lookup(WorkflowDataObject.class);
        // An invalid or unmodified data object closes without a prompt.
        if (wdo.isValid() && wdo.isModified()) {
            if (DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                    String.format("Workflow %1$s is modified, close and discard all modifications?", wdo.getNodeDelegate().getName()),
                    "Confirm closing", NotifyDescriptor.YES_NO_OPTION)) == NotifyDescriptor.NO_OPTION) {
                // Only an explicit No keeps the window open; any other answer, such as closing the
                // dialog, discards the changes.
                return false;
            }
            // Clears the modified flag before closing so the changes are discarded.
            wdo.setModified(false);
            CloseCookie cc = getLookup().lookup(CloseCookie.class);
            cc.close();
        }
        return super.canClose();
    }

    void writeProperties(Properties p) {
        // A fixed version string is written; nothing else is stored.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        // The read value is discarded.
        p.getProperty("version");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "changed" property of a Workflow source updates the title.
        if (evt.getSource() instanceof Workflow && evt.getPropertyName().equals("changed")) {
            updateName(((Workflow) evt.getSource()).isChanged());
        }
    }

    @Override
    public UndoRedo getUndoRedo() {
        // The same undo manager that the constructor put into the lookup.
        return scene.getWorkflow().getUndoManager();
    }
}
