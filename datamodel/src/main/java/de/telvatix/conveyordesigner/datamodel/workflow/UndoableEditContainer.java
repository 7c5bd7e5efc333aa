/*
 * Groups the edits of one cut, delete or paste into a single compound edit whose undo and redo
 * labels count the node and edge edits inside. Edits are added while it is in progress; end() then
 * tallies them, and close(), usable through try-with-resources, ends it if needed and reports back
 * to the owning WorkflowUndoManager.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.impl.WorkflowUndoManager;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class UndoableEditContainer extends CompoundEdit implements AutoCloseable {

    public enum EditType { CUT, DELETE, PASTE };
    
    private final EditType type;
    /**
     * Counts of contained UndoableNodeEdit and UndoableEdgeEdit instances, filled only by end();
     * other edit kinds, such as UndoableNodeMove, count toward neither.
     */
    private int nodeElements;
    private int edgeElements;
    private final WorkflowUndoManager parent;

    public UndoableEditContainer(WorkflowUndoManager parent, EditType type) {
        this.type = type;
        this.parent = parent;
        nodeElements = 0;
        edgeElements = 0;
    }

    @Override
    public boolean isSignificant() {
        return true;
    }

    @Override
    public void end() {
        // super.end() stops the container taking more edits before the tally walks CompoundEdit's
        // edits list.
        super.end();
        for (UndoableEdit edit : edits) {
            if (edit instanceof UndoableNodeEdit) {
                nodeElements++;
            } else if (edit instanceof UndoableEdgeEdit) {
                edgeElements++;
            }
        }
    }

    @Override
    public void close() throws Exception {
        // Ends only if still open, so closing after an explicit end() does not tally twice.
        if (isInProgress()) {
            end();
        }
        // Runs even when the container was already ended.
        parent.endContainer(this);
    }

    @Override
    public String getUndoPresentationName() {
        // A single edit supplies its own label, e.g. one UndoableEdgeAdd gives its "Undo connect
        // nodes" text.
        if (edits.size() == 1) {
            return edits.get(0).getUndoPresentationName();
        }

        // Otherwise the label comes from the edit type and counts: DELETE with 2 node edits and 3
        // edge edits gives "Undo delete 2 nodes with 3 edges"; with 0 nodes and 3 edges, "Undo
        // delete 3 edges"; with none, or before end(), "Undo delete".
        switch (type) {
            case CUT:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Undo cut";
                }
                if (nodeElements == 0) {
                    return String.format("Undo cut %d edges", edgeElements);
                }
                return String.format("Undo cut %d nodes with %d edges", nodeElements, edgeElements);
            case DELETE:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Undo delete";
                }
                if (nodeElements == 0) {
                    return String.format("Undo delete %d edges", edgeElements);
                }
                return String.format("Undo delete %d nodes with %d edges", nodeElements, edgeElements);
            case PASTE:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Undo paste";
                }
                if (nodeElements == 0) {
                    return String.format("Undo paste %d edges", edgeElements);
                }
                return String.format("Undo paste %d nodes with %d edges", nodeElements, edgeElements);
            default:
                return "unknown operation";
        }
    }

    @Override
    public String getRedoPresentationName() {
        // Same single-edit shortcut as the undo label.
        if (edits.size() == 1) {
            return edits.get(0).getRedoPresentationName();
        }

        switch (type) {
            // CUT uses the delete wording for redo, e.g. 2 node edits and 4 edge edits give "Redo
            // delete 2 nodes with 4 edges".
            case CUT:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Redo delete";
                }
                if (nodeElements == 0) {
                    return String.format("Redo delete %d edges", edgeElements);
                }
                return String.format("Redo delete %d nodes with %d edges", nodeElements, edgeElements);
            case DELETE:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Redo delete";
                }
                if (nodeElements == 0) {
                    return String.format("Redo delete %d edges", edgeElements);
                }
                return String.format("Redo delete %d nodes with %d edges", nodeElements, edgeElements);
            case PASTE:
                if (nodeElements == 0 && edgeElements == 0) {
                    return "Redo paste";
                }
                if (nodeElements == 0) {
                    return String.format("Redo paste %d edges", edgeElements);
                }
                return String.format("Redo paste %d nodes with %d edges", nodeElements, edgeElements);
            default:
                return "unknown operation";
        }
    }

}
