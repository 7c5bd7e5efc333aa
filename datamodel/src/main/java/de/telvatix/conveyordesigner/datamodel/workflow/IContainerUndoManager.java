/*
 * NetBeans undo manager that also supplies an UndoableEditContainer for a cut, delete or paste.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import org.openide.awt.UndoRedo;

public abstract class IContainerUndoManager extends UndoRedo.Manager {

    public abstract UndoableEditContainer getEditContainer(UndoableEditContainer.EditType type);
}
