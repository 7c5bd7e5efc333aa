/*
 * Undo record for dragging a node: undo sets its location to the start point, redo to the end
 * point, with the workflow untouched.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.awt.Point;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableNodeMove extends AbstractUndoableEdit {

    private final Point from;
    private final Point to;
    private final INode node;

    public UndoableNodeMove(INode node, Point from, Point to) {
        // Keeps the given Point objects as passed, so callers must not mutate them afterwards or
        // the edit's positions change too.
        this.from = from;
        this.to = to;
        this.node = node;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        node.setLocation(from);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        node.setLocation(to);
    }

    @Override
    public String getPresentationName() {
        // All three labels are the same text, e.g. "Move of node 5".
        return String.format("Move of node %d", node.getId());
    }

    @Override
    public String getUndoPresentationName() {
        return String.format("Move of node %d", node.getId());
    }

    @Override
    public String getRedoPresentationName() {
        return String.format("Move of node %d", node.getId());
    }
}
