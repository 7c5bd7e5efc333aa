/*
 * An undo manager that groups edits into nested containers and marks the workflow changed whenever
 * an edit is added, undone or redone. getEditContainer opens a container and pushes it onto a
 * stack. While any container is open, addEdit routes edits into the innermost one. endContainer
 * pops it and adds it through addEdit, so a nested container lands in its enclosing container and
 * the outermost one reaches the superclass history. Containers must be ended in the reverse order
 * they were opened.
 */
package de.telvatix.conveyordesigner.datamodel.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IContainerUndoManager;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.util.Stack;

import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.openide.util.ChangeSupport;

public class WorkflowUndoManager extends IContainerUndoManager {

    private final Workflow workflow;

    public WorkflowUndoManager(Workflow workflow) {
        this.workflow = workflow;
    }

    /**
     * The top of the stack is the innermost open container; when the stack is empty, edits go
     * straight into the undo history.
     */
    private Stack<UndoableEditContainer> editContainers = new Stack<>();
    // UndoRedo.Manager tells its listeners of undo and redo, but not of edits added through addEdit.
    private final ChangeSupport changes = new ChangeSupport(this);

    @Override
    public void addChangeListener(ChangeListener l) {
        super.addChangeListener(l);
        // Registering with both sources lets a listener hear about undo and redo as well as about
        // edits added directly.
        changes.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        super.removeChangeListener(l);
        changes.removeChangeListener(l);
    }

    @Override
    public UndoableEditContainer getEditContainer(UndoableEditContainer.EditType type) {
        UndoableEditContainer newEdit = new UndoableEditContainer(this, type);
        editContainers.add(newEdit);
        return newEdit;
    }

    public void endContainer(UndoableEditContainer edit) {
        // The assert only catches out-of-order ends when assertions are enabled; otherwise the
        // wrong container is popped without any error.
        UndoableEditContainer open = editContainers.pop();
        assert open == edit;
        addEdit(edit);
    }

    @Override
    public boolean addEdit(UndoableEdit anEdit) {
        workflow.setChanged(true);

        // Only edits that reach the history fire a change; edits placed into an open container
        // stay silent until that container is closed.
        if (editContainers.empty()) {
            boolean added = super.addEdit(anEdit);
            changes.fireChange();
            return added;
        } else {
            return editContainers.peek().addEdit(anEdit);
        }
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // An undone move or configuration edit changes nothing the workflow itself would mark, and
        // the file may hold the state undone.
        workflow.setChanged(true);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        workflow.setChanged(true);
    }

}
