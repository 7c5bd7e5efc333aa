package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A EditorComponent for use in the Node Config Dialog. It displays an entry
 * field where the user can enter any value that matches an String config item.
 *
 */
class UnconstrainedStringEditor extends EditorBase {

    /**
     * Editor for a string config item; any text is accepted unless the item is required and the
     * text is empty.
     */
    private JTextField editor = new JTextField();

    UnconstrainedStringEditor(final IConfigItem item) {
        super(item);
        if (item.getValue() != null) {
            editor.setText(item.getValue());
        } else {
            // A missing value shows the item type's default instead.
            editor.setText(getItem().getItemType().getDefault());
        }
        editor.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                // Validation runs before fireUpdate so listeners see the current error state.
                checkValue();
                fireUpdate();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                checkValue();
                fireUpdate();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                checkValue();
                fireUpdate();
            }
        });
        // Validates the initial text, so an empty required item starts with an error.
        checkValue();
    }

    private void checkValue() {
        if (!getItem().getItemType().isOptional() && (editor.getText() == null || editor.getText().equals(""))) {
            setValidationError("No value given yet.");
        } else {
            setValidationError(null);
        }
    }

    @Override
    public void commitEdit() {
        // Text equal to the default is not written to an unset item, so it stays unset.
        if (getItem().getValue() != null || !editor.getText().equals(getItem().getItemType().getDefault())) {
            getItem().setValue(editor.getText());
        }
    }

    @Override
    public JComponent getComponent() {
        return editor;
    }

}
