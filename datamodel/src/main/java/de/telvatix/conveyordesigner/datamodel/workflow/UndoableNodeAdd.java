/*
 * Undo record for placing a new node: undo removes it from the workflow, redo moves it back to the
 * remembered point and adds it again.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.awt.Point;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableNodeAdd extends UndoableNodeEdit {

    /**
     * Passed to each Workflow call made from undo or redo.
     */
    public final boolean IGNORE_EDIT_FROM_UNDO_REDO = false;
    private final Point point;

    public UndoableNodeAdd(Workflow workflow, INode node, Point location) {
        super(workflow, node);
        this.point = location;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        workflow.removeNode(node, IGNORE_EDIT_FROM_UNDO_REDO);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        // The location is set before the add, so the node reappears at its creation point whatever
        // location it had when undone.
        node.setLocation(point);
        workflow.addNode(node, IGNORE_EDIT_FROM_UNDO_REDO);
    }

    @Override
    public String getPresentationName() {
        return String.format("Adding node of type %s", node.getNodeType().getDisplayName());
    }

    @Override
    public String getUndoPresentationName() {
        return String.format("Remove new node of type %s", node.getNodeType().getDisplayName());
    }

    @Override
    public String getRedoPresentationName() {
        return String.format("Re-add node of type %s", node.getNodeType().getDisplayName());
    }
}
