/*
 * Deletes every selected edge and node from the scene's workflow as one undoable step. The action
 * is enabled whenever anything is selected.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.actions.DeleteAction;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;

class SceneDeleteAction extends AbstractAction {

    private final WorkflowScene scene;

    public SceneDeleteAction(WorkflowScene scene) {
        // The label is taken from the platform's Delete action, so this entry reads the same as
        // the global Delete.
        super(SystemAction.get(DeleteAction.class).getName());
        this.scene = scene;
    }

    @Override
    public boolean isEnabled() {
        // Computed from the current selection on each call. No enabled-change events are fired.
        return !scene.getSelectedObjects().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set selected = scene.getSelectedObjects();
        if (selected.isEmpty()) {
            return;
        }
        // All deletions share one undoable edit, which is tagged as CUT.
        try (UndoableEditContainer ue = scene.getWorkflow().getUndoManager().getEditContainer(UndoableEditContainer.EditType.CUT)) {
            // Works on a copy because each removal can change the scene's selection during the
            // loop.
            List<Object> os = new ArrayList<>(selected);
            for (Object o : os) {
                // Selected objects that are neither edges nor nodes are skipped.
                if (scene.isEdge(o)) {
                    scene.getWorkflow().removeConnection((Connection) o);
                } else if (scene.isNode(o)) {
                    scene.getWorkflow().removeNode((INode) o);
                }
            }
        } catch (Exception ex) {
            // Exceptions, including one thrown while closing the edit container, are only
            // reported, so the action returns normally.
            Exceptions.printStackTrace(ex);
        }
    }
}
