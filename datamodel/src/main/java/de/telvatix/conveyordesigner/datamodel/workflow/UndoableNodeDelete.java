/*
 * Undo record for removing a node: undo restores its remembered location and re-adds it, redo
 * removes it again; connections are not part of this edit.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.awt.Point;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableNodeDelete extends UndoableNodeEdit {

    public final boolean IGNORE_EDIT_FROM_UNDO_REDO = false;
    private final Point location;

    public UndoableNodeDelete(Workflow workflow, INode node, Point location) {
        super(workflow, node);
        this.location = location;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // Location first, so the node is back at its old place when the workflow receives it.
        node.setLocation(location);
        workflow.addNode(node, IGNORE_EDIT_FROM_UNDO_REDO);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        workflow.removeNode(node, IGNORE_EDIT_FROM_UNDO_REDO);
    }

    @Override
    public String getPresentationName() {
        return String.format("Node %d removed", node.getId());
    }

    @Override
    public String getUndoPresentationName() {
        // Undo and redo share the label "Remove node 5" for node id 5.
        return String.format("Remove node %d", node.getId());
    }

    @Override
    public String getRedoPresentationName() {
        return String.format("Remove node %d", node.getId());
    }
}
