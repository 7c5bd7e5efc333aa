/*
 * Edits an integral config item as text and checks it against inclusive BigInteger bounds given by
 * the caller. The field starts with the item's value or, when that is unset, the type default.
 * Each document change reruns checkChange and fires a "changed" event, and commitEdit writes the
 * text back.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.math.BigInteger;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class IntegralNumberEditor extends EditorBase {

    /**
     * Inclusive limits; BigInteger can hold any range, such as the unsigned 64-bit maximum.
     */
    private final BigInteger minValue;
    private final BigInteger maxValue;
    private JTextField editor;

    IntegralNumberEditor(IConfigItem item, BigInteger min, BigInteger max) {
        super(item);

        minValue = min;
        maxValue = max;
        editor = new JTextField();
        if (item.getValue() != null) {
            editor.setText(item.getValue());
        } else {
            editor.setText(item.getItemType().getDefault());
        }

        editor.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkChange();
                fireUpdate();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkChange();
                fireUpdate();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkChange();
                fireUpdate();
            }
        });

        // The initial text was set before the listener was added, so it is validated here.
        checkChange();
    }

    /**
     * Produces one of four outcomes. For bounds 0..255: "256" is too large and "-1" too small.
     * "12a", or " 5" with a leading space, is not a valid number, while "+7" passes because
     * BigInteger accepts a leading sign. Empty text is an error only for a mandatory item.
     */
    private void checkChange() {
        if (editor.getText() != null && !editor.getText().equals("")) {
            try {
                BigInteger current = new BigInteger(editor.getText());
                if (current.compareTo(minValue) == -1) {
                    setValidationError("Value is too small for the data type.");
                } else if (current.compareTo(maxValue) == 1) {
                    setValidationError("Value is too large for the data type.");
                } else {
                    setValidationError(null);
                }
            } catch (NumberFormatException ex) {
                setValidationError("Value is not a valid number.");
            }
        } else if (!getItem().getItemType().isOptional()) {
            setValidationError("No value given yet.");
        } else {
            setValidationError(null);
        }
    }

    @Override
    public void commitEdit() {
        // Empty text, or text that equals the default while the item is unset, is not written, so
        // the item keeps its previous value.
        if ((getItem().getValue() != null || !editor.getText().equals(getItem().getItemType().getDefault())) && !"".equals(editor.getText())) {
            getItem().setValue(editor.getText());
        }
    }

    @Override
    public JComponent getComponent() {
        return editor;
    }
}
