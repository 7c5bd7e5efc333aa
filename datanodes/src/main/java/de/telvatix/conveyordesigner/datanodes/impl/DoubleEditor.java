/*
 * Edits a configuration item as free text that must parse as a double. The field starts with the
 * item's value, or with the type default when that value is null. Every document change
 * re-validates and fires an update, and commitEdit writes the raw text back to the item.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DoubleEditor extends EditorBase {

    private JTextField editor = new JTextField();

    public DoubleEditor(IConfigItem item) {
        super(item);
        if (item.getValue() != null) {
            editor.setText(item.getValue());

        } else {
            // A null default leaves the field empty, which checkUpdate then treats as no value
            // given.
            editor.setText(item.getItemType().getDefault());
        }
        editor.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkUpdate();
                DoubleEditor.this.fireUpdate();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkUpdate();
                DoubleEditor.this.fireUpdate();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkUpdate();
                DoubleEditor.this.fireUpdate();
            }
        });

        checkUpdate();
    }

    private void checkUpdate() {
        // Double.parseDouble accepts forms such as 1e3, NaN or text with surrounding spaces, so
        // these pass validation; only an empty field falls through to the optional check.
        if (editor.getText() != null && !editor.getText().equals("")) {
            try {
                Double.parseDouble(editor.getText());
                setValidationError(null);
            } catch (NumberFormatException ex) {
                setValidationError("Value is not a correct double value");
            }
        } else if (!getItem().getItemType().isOptional()) {
            setValidationError("No value given yet.");
        } else {
            setValidationError(null);
        }
    }

    @Override
    public void commitEdit() {
        // Text equal to the type default is not written to an unset item, so it stays unset.
        if (getItem().getValue() != null || !editor.getText().equals(getItem().getItemType().getDefault())) {
            // The raw text is stored, not the parsed number, so 1e3 stays as typed. An emptied
            // field stores an empty string unless the default is itself empty and the item is
            // unset.
            getItem().setValue(editor.getText());
        }
    }

    @Override
    public JComponent getComponent() {
        return editor;
    }
}
