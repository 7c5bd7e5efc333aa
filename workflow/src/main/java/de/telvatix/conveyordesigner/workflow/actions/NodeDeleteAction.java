/*
 * Wraps deletion of one workflow node as a Swing action that is labelled like the platform's
 * global delete action. When it fires, the node is removed from the scene's workflow inside an
 * undoable DELETE edit container.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.workflow.WorkflowScene;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.actions.DeleteAction;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;

public class NodeDeleteAction extends AbstractAction {

    private final INode node;
    private final WorkflowScene scene;

    public NodeDeleteAction(INode node, WorkflowScene scene) {
        // Reuses the display name of the platform's DeleteAction, so the label matches the global
        // delete action.
        super(SystemAction.get(DeleteAction.class).getName());
        this.node = node;
        this.scene = scene;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // try-with-resources closes the edit container even when removeNode throws, so the removal
        // is grouped as one DELETE edit; failures in removal or closing are printed, not rethrown.
        try (AutoCloseable editContainer = scene.getWorkflow().getUndoManager().getEditContainer(UndoableEditContainer.EditType.DELETE)) {
            scene.getWorkflow().removeNode(node);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
