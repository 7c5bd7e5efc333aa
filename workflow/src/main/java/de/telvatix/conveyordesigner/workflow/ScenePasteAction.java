/*
 * Pastes clipboard content onto the workflow canvas at the current mouse position. Three kinds of
 * data are accepted: a sub-workflow, a node, and a node type from which a new node is created. The
 * enabled state is computed from the clipboard flavours. When the clipboard supports change
 * listeners, each change re-fires that state to listeners. Everything pasted is added inside a
 * single PASTE edit container of the workflow's undo manager.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeTransferable;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;

import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.actions.PasteAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ClipboardEvent;
import org.openide.util.datatransfer.ClipboardListener;
import org.openide.util.datatransfer.ExClipboard;

class ScenePasteAction extends AbstractAction {

    private final WorkflowScene scene;
    /**
     * The global Paste action and its key learn of the clipboard's content only through this
     * action's enabled events. The clipboard holds the listener weakly, so the field keeps it.
     */
    private final ClipboardListener clipboardListener = new ClipboardListener() {
        @Override
        public void clipboardChanged(ClipboardEvent ev) {
            // The old value is null, so the event is never suppressed as unchanged and listeners
            // always re-query isEnabled.
            firePropertyChange("enabled", null, isEnabled());
        }
    };

    public ScenePasteAction(WorkflowScene scene) {
        super(SystemAction.get(PasteAction.class).getName());
        this.scene = scene;
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        // Only an ExClipboard reports changes; with any other clipboard the enabled state is not
        // pushed. The weak wrapper keeps the clipboard from holding this action alive.
        if (c instanceof ExClipboard) {
            ((ExClipboard) c).addClipboardListener(WeakListeners.create(ClipboardListener.class, clipboardListener, c));
        }
    }

    @Override
    public boolean isEnabled() {
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        if (c == null) {
            return false;
        }
        // Any one of the three flavours enables paste. For example, a clipboard holding only a
        // node type still enables it.
        return c.isDataFlavorAvailable(SubWorkflowTransferable.getSubWorkflowFlavor())
                || c.isDataFlavorAvailable(NodeTypeTransferable.getNodeTypeFlavor())
                || c.isDataFlavorAvailable(NodeTypeTransferable.getNodeFlavor());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        if (c == null) {
            return;
        }
        // getMousePosition returns null when the pointer is outside the view, so paste does
        // nothing unless the mouse is over the canvas.
        Point position = scene.getView().getMousePosition();
        if (position == null) {
            return;
        }
        // Every addition below falls into one PASTE edit, and the container is closed even if
        // getData or an add throws.
        try (UndoableEditContainer ue = scene.getWorkflow().getUndoManager().getEditContainer(UndoableEditContainer.EditType.PASTE)) {
            // The checks run in a fixed priority order: sub-workflow first, then a node instance,
            // then a node type. Content offered in several flavours is therefore pasted in the
            // first one that matches.
            if (c.isDataFlavorAvailable(SubWorkflowTransferable.getSubWorkflowFlavor())) {
                WorkflowPaster paster = (WorkflowPaster) c.getData(SubWorkflowTransferable.getSubWorkflowFlavor());
                // The view point is converted to scene coordinates, so the paste lands under the
                // mouse at any zoom or scroll.
                paster.pasteInto(scene.getWorkflow(), scene.convertViewToScene(position));
            } else {
                if (c.isDataFlavorAvailable(NodeTypeTransferable.getNodeFlavor())) {
                    INode node = (INode) c.getData(NodeTypeTransferable.getNodeFlavor());
                    // The node taken from the clipboard is moved to the mouse position and then
                    // added as it is.
                    node.setLocation(scene.convertViewToScene(position));
                    scene.getWorkflow().addNode(node);
                } else if (c.isDataFlavorAvailable(NodeTypeTransferable.getNodeTypeFlavor())) {
                    // A node type yields a freshly created node instead of one taken from the
                    // clipboard.
                    INode newNode = NodeCreatorSupport.createNode((INodeType) c.getData(NodeTypeTransferable.getNodeTypeFlavor()));
                    newNode.setLocation(scene.convertViewToScene(position));
                    scene.getWorkflow().addNode(newNode);
                }
            }
        } catch (Exception ex) {
            // Errors from getData, such as an unsupported flavour or an I/O failure, and from the
            // paste itself are printed and not passed on.
            Exceptions.printStackTrace(ex);
        }
    }
}
