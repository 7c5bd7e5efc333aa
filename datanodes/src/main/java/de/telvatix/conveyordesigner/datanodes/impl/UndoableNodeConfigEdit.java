/*
 * Undoable edit that holds a node's other name and its per-item values, labels, descriptions and
 * fixed flags, keyed by item type name. Each undo and redo swaps the held data with the node's
 * live data, so one method serves both directions. After an undo the maps hold the redo state, and
 * after a redo they hold the undo state. super.undo and super.redo run first, so their state
 * checks can throw before any data changes.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableNodeConfigEdit extends AbstractUndoableEdit {

    private final INode node;
    private String name;
    /**
     * These maps are kept by reference, not copied, and each swap writes into them.
     */
    private final Map<String, String> values;
    private final Map<String, String> labels;
    private final Map<String, String> descriptions;
    private final Map<String, Boolean> fixed;

    public UndoableNodeConfigEdit(final INode node,
            final String name,
            final Map<String, String> values,
            final Map<String, String> labels,
            final Map<String, String> descriptions,
            final Map<String, Boolean> fixed) {
        super();
        this.node = node;
        this.name = name;
        this.values = values;
        this.labels = labels;
        this.descriptions = descriptions;
        this.fixed = fixed;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        swapData();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        swapData();
    }

    @Override
    public String getUndoPresentationName() {
        return "Undo configuration edit";
    }

    @Override
    public String getRedoPresentationName() {
        return "Redo configuration edit";
    }

    /**
     * Map.put returns the previous mapping, which becomes the item's new value, while the item's
     * current value is stored. For example, with "speed"->"5" held and the item at "8", the item
     * becomes "5" and the map holds "8". Items whose names are not keys are left alone. Because
     * containsKey is checked, a key mapped to null is still swapped and sets null on the item.
     */
    private void swapData() {
        String curName = node.getName();
        node.setName(name);
        name = curName;
        for (IConfigItem ci : node.getConfigurationItems()) {
            if (values.containsKey(ci.getItemType().getName())) {
                ci.setValue(values.put(ci.getItemType().getName(), ci.getValue()));
            }
            if (labels.containsKey(ci.getItemType().getName())) {
                ci.setUserLabel(labels.put(ci.getItemType().getName(), ci.getUserLabel()));
            }
            if (descriptions.containsKey(ci.getItemType().getName())) {
                ci.setUserDescription(descriptions.put(ci.getItemType().getName(), ci.getUserDescription()));
            }
            if (fixed.containsKey(ci.getItemType().getName())) {
                ci.setFixed(fixed.put(ci.getItemType().getName(), ci.isFixed()));
            }
        }
    }

}
