/*
 * Undo record for adding a connection: undo removes every workflow connection holding the same
 * source and target objects, redo adds a fresh Connection between them.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableEdgeAdd extends UndoableEdgeEdit {

    /**
     * Passed as the second argument of every Workflow add or remove call this edit makes.
     */
    public final boolean IGNORE_EDIT_FROM_UNDO_REDO = false;

    public UndoableEdgeAdd(Workflow workflow, IOutputConnector from, IInputConnector to) {
        super(workflow, from, to);
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo() checks and flips the undo state first, throwing CannotUndoException before
        // the workflow is touched.
        super.undo();
        // Works on a copy so removals inside the loop do not alter the sequence being iterated.
        List<Connection> connections = new ArrayList<>();
        for (Connection c : workflow.getConnections()) {
            connections.add(c);
        }

        for (Connection edge : connections.toArray(new Connection[]{})) {
            // Identity comparison: only connections holding these exact connector objects match,
            // and any duplicates are all removed.
            if (edge.getSourceConnector() == source && edge.getTargetConnector() == target) {
                workflow.removeConnection(edge, IGNORE_EDIT_FROM_UNDO_REDO);
            }
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        try {
            workflow.addConnection(new Connection(source, target), IGNORE_EDIT_FROM_UNDO_REDO);
        } catch (InvalidConnectionException ex) {
            // Turns the checked connection failure into Swing's unchecked redo failure.
            throw new CannotRedoException();
        }
    }

    @Override
    public String getPresentationName() {
        return String.format("Connect nodes %d and %d", source.getNode().getId(), target.getNode().getId());
    }

    @Override
    public String getUndoPresentationName() {
        return String.format("Undo connect nodes %d and %d", source.getNode().getId(), target.getNode().getId());
    }

    @Override
    public String getRedoPresentationName() {
        return String.format("Re-connect nodes %d and %d", source.getNode().getId(), target.getNode().getId());
    }
}
