/*
 * Cuts the canvas selection by putting it on the clipboard and then removing the nodes from the
 * workflow. The whole cut runs inside a single CUT edit container of the workflow's undo manager.
 * One selected node is put on the clipboard as a node transferable. Several selected objects
 * become a sub-workflow transferable, and then each selected node is removed.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeConfiguredTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.actions.CutAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

class SceneCutAction extends AbstractAction {

    private final WorkflowScene scene;
    /**
     * The workflow is captured once at construction, so removals always target the workflow the
     * scene had then.
     */
    private final Workflow workflow;

    public SceneCutAction(WorkflowScene scene) {
        super(SystemAction.get(CutAction.class).getName());
        this.scene = scene;
        this.workflow = scene.getWorkflow();
    }

    @Override
    public boolean isEnabled() {
        return !scene.getSelectedObjects().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        if (c == null) {
            return;
        }
        Set selected = scene.getSelectedObjects();
        if (selected.isEmpty()) {
            return;
        }
        // Try-with-resources closes the edit container even when a step throws, grouping the
        // clipboard write and the removals into one CUT edit.
        try (UndoableEditContainer ue = scene.getWorkflow().getUndoManager().getEditContainer(UndoableEditContainer.EditType.CUT)) {
            if (selected.size() == 1) {
                Object o = selected.iterator().next();
                if (scene.isNode(o)) {
                    c.setContents(new NodeTypeConfiguredTransferable((INode) o), null);
                    workflow.removeNode((INode) o);
                }
            } else {
                // The transferable is created before any removal, while the selected nodes are
                // still in the workflow.
                c.setContents(new SubWorkflowTransferable(scene), null);
                // Iterates over an array copy, so the loop is not disturbed if removing nodes
                // changes the selection set. Selected objects that are not nodes are skipped.
                for (Object o : selected.toArray()) {
                    if (scene.isNode(o)) {
                        workflow.removeNode((INode) o);
                    }
                }
            }
        }catch(Exception ex){
            // Failures are printed, not rethrown; removals made before the failure are not
            // reversed here.
            Exceptions.printStackTrace(ex);
        }
    }
}
