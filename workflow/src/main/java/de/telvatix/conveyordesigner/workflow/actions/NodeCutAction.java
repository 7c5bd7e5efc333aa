/*
 * Menu action that cuts one node from a workflow scene: it puts a transferable of the node on the
 * clipboard found through Lookup, then removes the node from the scene's workflow.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeConfiguredTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.workflow.WorkflowScene;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.actions.CutAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

public class NodeCutAction extends AbstractAction {

    private final INode node;
    private final WorkflowScene scene;

    public NodeCutAction(INode node, WorkflowScene scene) {
        // Label taken from the platform's CutAction.
        super(SystemAction.get(CutAction.class).getName());
        this.node = node;
        this.scene = scene;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Lookup.getDefault().lookup(Clipboard.class);
        // Without a clipboard in Lookup nothing is copied or removed.
        if (clipboard != null) {
            // Both steps run inside a CUT edit container from the workflow's undo manager, closed
            // by try-with-resources even when a step throws.
            try (UndoableEditContainer container = scene.getWorkflow().getUndoManager().getEditContainer(UndoableEditContainer.EditType.CUT)) {
                clipboard.setContents(new NodeTypeConfiguredTransferable(node), null);
                scene.getWorkflow().removeNode(node);
            } catch (Exception ex) {
                // Failures, including any from closing the container, are printed and not
                // rethrown.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
