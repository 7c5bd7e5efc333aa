/*
 * Base for connection undo records, keeping the workflow and the connector pair;
 * UndoableEditContainer counts its instances as edge edits.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableEdgeEdit extends AbstractUndoableEdit {

    protected final IOutputConnector source;
    protected final IInputConnector target;
    protected final Workflow workflow;

    public UndoableEdgeEdit(Workflow workflow, IOutputConnector source, IInputConnector target) {
        // Only the connectors are checked, and only with assertions on.
        assert source != null && target != null;
        this.source = source;
        this.target = target;
        this.workflow = workflow;
    }
}
