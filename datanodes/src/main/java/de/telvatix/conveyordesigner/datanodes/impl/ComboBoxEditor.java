/*
 * Edits a configuration item by choosing one of its type's choices from a combo box whose first
 * entry is a placeholder for no value. The initial selection is the choice matching the item's
 * value, or the default when the value is null. Each selection change re-validates and fires an
 * update, and commitEdit writes the chosen choice's value back to the item.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemChoice;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

class ComboBoxEditor extends EditorBase {

    private JComboBox box = new JComboBox();

    /**
     * Shows a choice by its description; other entries, such as the placeholder string, render as
     * themselves.
     */
    private class ChoiceRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof IConfigItemChoice) {
                return super.getListCellRendererComponent(list, ((IConfigItemChoice) value).getDescription(), index, isSelected, cellHasFocus);
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    ComboBoxEditor(IConfigItem item) {
        super(item);
        box.setRenderer(new ChoiceRenderer());
        DefaultComboBoxModel boxModel = new DefaultComboBoxModel();
        // The placeholder sits at index 0, which checkValue and commitEdit read as nothing chosen.
        boxModel.addElement("- no value selected -");
        for (IConfigItemChoice choice : item.getItemType().getChoices()) {
            boxModel.addElement(choice);

            // A non-null item value alone decides the selection, and the default is then ignored.
            // If no choice matches, the placeholder added first stays selected in the
            // DefaultComboBoxModel.
            if (item.getValue() != null) {
                if (choice.getValue().equals(item.getValue())) {
                    boxModel.setSelectedItem(choice);
                }
            } else if (item.getItemType().getDefault() != null) {
                if (choice.getValue().equals(item.getItemType().getDefault())) {
                    boxModel.setSelectedItem(choice);
                }
            }
        }
        box.setModel(boxModel);
        box.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // checkValue runs before fireUpdate, so the validation error already reflects the
                // new selection when the update goes out.
                checkValue();
                ComboBoxEditor.this.fireUpdate();
            }
        });
        // Validates the initial selection, so a required item with no matching value shows its
        // error as soon as the editor opens.
        checkValue();
    }

    private void checkValue() {
        // The placeholder is an error only for a required item; an optional item may stay at index
        // 0.
        if (!getItem().getItemType().isOptional() && box.getSelectedIndex() == 0) {
            setValidationError("No item selected yet.");
        } else {
            setValidationError(null);
        }
    }

    @Override
    public void commitEdit() {
        // index 0 is the "no value" placeholder, not a choice
        if (box.getSelectedIndex() > 0) {
            // Picking the default choice writes nothing while the item is unset, and selecting the
            // placeholder never clears an existing value.
            if (getItem().getValue() != null || !((IConfigItemChoice) box.getSelectedItem()).getValue().equals(getItem().getItemType().getDefault())) {
                getItem().setValue(((IConfigItemChoice) box.getSelectedItem()).getValue());
            }
        }
    }

    @Override
    public JComponent getComponent() {
        return box;
    }
}
