/*
 * Base for node undo records holding the workflow and node; UndoableEditContainer counts
 * subclasses as node edits.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableNodeEdit extends AbstractUndoableEdit {

    protected final INode node;
    protected final Workflow workflow;

    public UndoableNodeEdit(Workflow workflow, INode node) {
        this.node = node;
        this.workflow = workflow;
    }
}
