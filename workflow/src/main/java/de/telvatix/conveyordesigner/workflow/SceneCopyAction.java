/*
 * Copies the canvas selection to the system clipboard taken from the global lookup. A single
 * selected node is copied as a node transferable. A selection of several objects is copied as a
 * sub-workflow built from the scene.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeConfiguredTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.actions.CopyAction;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

class SceneCopyAction extends AbstractAction {

    private final WorkflowScene scene;

    public SceneCopyAction(WorkflowScene scene) {
        super(SystemAction.get(CopyAction.class).getName());
        this.scene = scene;
    }

    @Override
    public boolean isEnabled() {
        // The action is enabled whenever anything is selected, even a single object that is not a
        // node.
        return !scene.getSelectedObjects().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        if (c == null || !isEnabled()) {
            return;
        }
        Set selected = scene.getSelectedObjects();
        if (selected.isEmpty()) {
            return;
        }
        // A single selected object that is not a node leaves the clipboard unchanged.
        if (selected.size() == 1) {
            Object o = selected.iterator().next();
            if (scene.isNode(o)) {
                c.setContents(new NodeTypeConfiguredTransferable((INode) o), null);
            }
        } else {
            // The transferable receives the whole scene rather than the selection set.
            c.setContents(new SubWorkflowTransferable(scene), null);
        }
    }
}
