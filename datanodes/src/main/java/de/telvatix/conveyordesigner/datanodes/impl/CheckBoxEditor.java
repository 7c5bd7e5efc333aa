/*
 * Edits a configuration item as a check box that stores the strings True or False. The initial
 * state comes from the item's value, or from the type default when the value is null. Every toggle
 * fires an update, and the editor never reports a validation error.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckBoxEditor extends EditorBase {

    private JCheckBox box = new JCheckBox();

    public CheckBoxEditor(IConfigItem item) {
        super(item);
        if (item.getValue() != null) {
            // Only the exact string True checks the box; any other value, such as true or 1,
            // leaves it unchecked.
            box.setSelected("True".equals(item.getValue()));
        } else {
            box.setSelected("True".equals(item.getItemType().getDefault()));
        }

        box.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                CheckBoxEditor.this.fireUpdate();
            }
        });
        setValidationError(null);
    }

    @Override
    public void commitEdit() {
        // While the item is null or empty and the box still matches the default, nothing is
        // written, so the item keeps following the default. For example, with default True and
        // value null, a checked box returns here, while an unchecked box stores False.
        if (getItem().getItemType().getDefault() != null) {
            boolean defaultSelected = "True".equals(getItem().getItemType().getDefault());
            if (box.isSelected() == defaultSelected
                    && (getItem().getValue() == null || "".equals(getItem().getValue()))) {
                return;
            }
        }
        if (box.isSelected()) {
            getItem().setValue("True");
        } else {
            getItem().setValue("False");
        }
    }

    @Override
    public JComponent getComponent() {
        return box;
    }
}
