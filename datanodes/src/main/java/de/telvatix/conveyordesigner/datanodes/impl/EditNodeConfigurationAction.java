/*
 * Records an undoable edit for a node's configuration dialog. Before the dialog opens,
 * actionPerformed snapshots the node name and, for each item type name, the item's value, user
 * label, user description and fixed flag. After the dialog closes it reads the node again and
 * drops every snapshot entry that still matches, so the maps keep only the old state of what
 * changed. If anything changed and an undo manager exists, the maps and the old name go into an
 * UndoableNodeConfigEdit.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;

/**
 * An action to edit the configuration of a node, in particular the user labels
 * and descriptions of the configuration items.
 *
 */
public class EditNodeConfigurationAction extends AbstractAction {

    private final INode node;
    /**
     * May be null; changes are still detected, but no edit is recorded.
     */
    private final UndoRedo.Manager undo;

    public EditNodeConfigurationAction(INode node, UndoRedo.Manager URManager) {
        super("Edit configuration");

        assert (node != null);

        this.node = node;
        this.undo = URManager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String oldName = node.getName();
        Map<String, String> values = new HashMap<>();
        Map<String, String> labels = new HashMap<>();
        Map<String, String> descriptions = new HashMap<>();
        Map<String, Boolean> fixed = new HashMap<>();
        // The maps are keyed by item type name, so if two items share a name, the later item's
        // snapshot replaces the earlier one's.
        for (IConfigItem ci : node.getConfigurationItems()) {
            values.put(ci.getItemType().getName(), ci.getValue());
            labels.put(ci.getItemType().getName(), ci.getUserLabel());
            descriptions.put(ci.getItemType().getName(), ci.getUserDescription());
            fixed.put(ci.getItemType().getName(), ci.isFixed());
        }

        DialogDescriptor dd = ConfigurationEditorDescriptorFactory.createDescriptor(node);

        // Only an explicit cancel aborts; any other result, including closing the dialog, goes on
        // to compare the node with the snapshot.
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.CANCEL_OPTION) {
            return;
        }

        // Changes are found by reading the node again, so only what was applied to the node while
        // the dialog was open is seen. Each check below treats null as equal to null, so a label
        // that was null and is still null is dropped. A label that went from "Pump" to "Pump 2"
        // leaves labels = {type name: "Pump"}.
        for (IConfigItem ci : node.getConfigurationItems()) {
            // check values
            if (values.get(ci.getItemType().getName()) == null) {
                if (ci.getValue() == null) {
                    values.remove(ci.getItemType().getName());
                }
            } else if (values.get(ci.getItemType().getName()).equals(ci.getValue())) {
                values.remove(ci.getItemType().getName());
            }
            // check user labels
            if (labels.get(ci.getItemType().getName()) == null) {
                if (ci.getUserLabel() == null) {
                    labels.remove(ci.getItemType().getName());
                }
            } else if (labels.get(ci.getItemType().getName()).equals(ci.getUserLabel())) {
                labels.remove(ci.getItemType().getName());
            }

            // check description
            if (descriptions.get(ci.getItemType().getName()) == null) {
                if (ci.getUserDescription() == null) {
                    descriptions.remove(ci.getItemType().getName());
                }
            } else if (descriptions.get(ci.getItemType().getName()).equals(ci.getUserDescription())) {
                descriptions.remove(ci.getItemType().getName());
            }

            if (fixed.get(ci.getItemType().getName()).booleanValue() == ci.isFixed()) {
                fixed.remove(ci.getItemType().getName());
            }
        }

        // The name is compared on its own because no map stores it.
        if (labels.isEmpty() && descriptions.isEmpty() && values.isEmpty() && fixed.isEmpty()
                && Objects.equals(oldName, node.getName())) {
            return;
        }

        if (undo != null) {
            undo.addEdit(new UndoableNodeConfigEdit(node, oldName, values, labels, descriptions, fixed));
        }
    }
}
