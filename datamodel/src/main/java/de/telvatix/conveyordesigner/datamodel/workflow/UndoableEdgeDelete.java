/*
 * Undo record for removing a connection: undo adds a fresh Connection between the stored
 * connectors, redo removes every workflow connection with those exact source and target objects.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableEdgeDelete extends UndoableEdgeEdit {

    /**
     * Passed as the second argument of every Workflow add or remove call this edit makes.
     */
    public final boolean IGNORE_EDIT_FROM_UNDO_REDO = false;

    public UndoableEdgeDelete(Workflow workflow, IOutputConnector source, IInputConnector target) {
        super(workflow, source, target);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        try {
            // A rejected link surfaces as Swing's unchecked CannotUndoException.
            workflow.addConnection(new Connection(source, target), IGNORE_EDIT_FROM_UNDO_REDO);
        } catch (InvalidConnectionException ex) {
            throw new CannotUndoException();
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        // super.redo() checks and flips the redo state before any connection is removed.
        super.redo();

        // Iterates a copy so removing connections does not change the sequence being walked.
        List<Connection> connections = new ArrayList<>();
        for (Connection c : workflow.getConnections()) {
            connections.add(c);
        }

        for (Connection edge : connections.toArray(new Connection[]{})) {
            // Matched by identity, so every connection between these two connector objects goes.
            if (edge.getSourceConnector() == source && edge.getTargetConnector() == target) {
                workflow.removeConnection(edge, IGNORE_EDIT_FROM_UNDO_REDO);
            }
        }
    }

    @Override
    public String getPresentationName() {
        return String.format("Edge removed");
    }

    @Override
    public String getUndoPresentationName() {
        return String.format("Undo edge remove");
    }

    @Override
    public String getRedoPresentationName() {
        return String.format("Remove edge");
    }
}
