package de.telvatix.conveyordesigner.datamodel.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IContainerUndoManager;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.util.Stack;

import javax.swing.undo.UndoableEdit;

public class WorkflowUndoManager extends IContainerUndoManager {

    private final Workflow workflow;

    public WorkflowUndoManager(Workflow workflow) {
        this.workflow = workflow;
    }

    private Stack<UndoableEditContainer> editContainers = new Stack<>();

    @Override
    public UndoableEditContainer getEditContainer(UndoableEditContainer.EditType type) {
        // Each new container becomes the innermost open one, receiving edits until ended.
        UndoableEditContainer newEdit = new UndoableEditContainer(this, type);
        editContainers.add(newEdit);
        return newEdit;
    }

    public void endContainer(UndoableEditContainer edit) {
        UndoableEditContainer open = editContainers.pop();
        assert open == edit;
        addEdit(edit);
    }

    @Override
    public boolean addEdit(UndoableEdit anEdit) {
        // Any edit, even one buffered in an open container, marks the workflow as changed.
        workflow.setChanged(true);

        // While a container is open, edits go into the innermost one, not the undo history.
        if (editContainers.empty()) {
            return super.addEdit(anEdit);
        } else {
            return editContainers.peek().addEdit(anEdit);
        }
    }

}
