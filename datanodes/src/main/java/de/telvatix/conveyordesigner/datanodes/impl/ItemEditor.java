/*
 * Builds the panel for one config item: a titled border naming the item, a type-specific value
 * editor, and two radio buttons that choose between a fixed value and a user-supplied label and
 * description. The constructor fills the controls from the item. It then passes on the value
 * editor's "changed" events, and edits to the label and description fields, as this panel's own
 * "changed" events, and it refreshes the error label on the value editor's "error" events.
 * Validation depends on which radio button is selected; the value editor is committed in either
 * mode.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.ImageUtilities;

class ItemEditor extends JPanel implements EditableElement {

    private final IConfigItem item;
    /**
     * Chosen once by getItemEditor from the item's type; its component sits in the centre of
     * editorPanel.
     */
    private final EditableElement valueEditor;

    public ItemEditor(IConfigItem item) {
        this.item = item;

        // Must come first, because it creates the fields, buttons and panels that the rest of the
        // constructor fills.
        initComponents();

        // The title shows the item type name, its data type and, for an optional item, ",
        // optional", as in "Item: speed (type INTEGER, optional)".
        setBorder(BorderFactory.createTitledBorder(
                String.format("Item: %s (type %s%s)",
                        item.getItemType().getName(),
                        item.getItemType().getType().toString(),
                        item.getItemType().isOptional() ? ", optional" : "")));

        valueEditor = getItemEditor(item);
        userDescription.setText(item.getUserDescription());
        userLabel.setText(item.getUserLabel());
        // Both buttons are set so that the selection matches the item's fixed flag whatever was
        // selected before.
        fixedButton.setSelected(item.isFixed());
        userButton.setSelected(!item.isFixed());

        editorPanel.add(valueEditor.getComponent(), BorderLayout.CENTER);

        // Only the error label reacts to "error"; the panel's own getValidationError is read on
        // demand.
        valueEditor.addPropertyChangeListener("error", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateErrorLabel();
            }
        });
        valueEditor.addPropertyChangeListener("changed", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // JComponent skips events whose old and new values are equal, so distinct values
                // (0 and 1 here, true and false below) make every change reach listeners.
                firePropertyChange("changed", 0, 1);
            }
        });

        // One listener serves both text fields and does no validation, since user text is always
        // accepted.
        DocumentListener updateDelegate = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }
        };
        userLabel.getDocument().addDocumentListener(updateDelegate);
        userDescription.getDocument().addDocumentListener(updateDelegate);

        updateErrorLabel();
        // Applies the initial fixed state to the value editor's component, which the change
        // listener would miss if the state never changes.
        fixedButtonStateChanged(null);
    }

    private void fixedButtonStateChanged(ChangeEvent evt) {
        // Guards calls made before valueEditor is assigned.
        if (valueEditor != null) {
            // Enabling editorPanel through the binding does not reach its child components in
            // Swing, so the value editor's component is switched here directly.
            valueEditor.getComponent().setEnabled(fixedButton.isSelected());
        }
    }

    @Override
    public String getValidationError() {
        if (userButton.isSelected()) {
            // a user supplied label or description is always valid.
            return null;
        } else {
            // In fixed mode the value editor's error is passed through unchanged.
            return valueEditor.getValidationError();
        }
    }

    @Override
    public void commitEdit() {
        // Runs in both modes, so the value is written whenever the value editor's own rules allow
        // it, even when the user option is chosen.
        valueEditor.commitEdit();
        if (userButton.isSelected()) {
            getItem().setFixed(false);
            // Empty fields leave the item's existing label or description in place instead of
            // clearing them.
            if (!"".equals(userLabel.getText())) {
                getItem().setUserLabel(userLabel.getText());
            }
            if (!"".equals(userDescription.getText())) {
                getItem().setUserDescription(userDescription.getText());
            }
        } else {
            getItem().setFixed(true);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    public IConfigItem getItem() {
        return item;
    }

    /**
     * Ranges used: BYTE 0..255, SBYTE -128..127, INTEGER and LONG the Java int and long limits,
     * ULONG 0..2^64-1; any type not listed falls back to the string editor.
     */
    private EditableElement getItemEditor(IConfigItem item) {
        switch (item.getItemType().getType()) {
            case BOOLEAN:
                return new CheckBoxEditor(item);
            case BYTE:
                return new IntegralNumberEditor(item, new BigInteger("0"), new BigInteger("255"));
            case DOUBLE:
                return new DoubleEditor(item);
            case ENUMERATION:
                return new ComboBoxEditor(item);
            case FILE:
                return new FileSelectionEditor(item);
            case INTEGER:
                return new IntegralNumberEditor(item,
                        new BigInteger(String.format("%d", Integer.MIN_VALUE)),
                        new BigInteger(String.format("%d", Integer.MAX_VALUE)));
            case LONG:
                return new IntegralNumberEditor(item,
                        new BigInteger(String.format("%d", Long.MIN_VALUE)),
                        new BigInteger(String.format("%d", Long.MAX_VALUE)));
            case SBYTE:
                return new IntegralNumberEditor(item, new BigInteger("-128"), new BigInteger("127"));
            case SELECTION:
                return new ComboBoxEditor(item);
            case STRING:
                return new UnconstrainedStringEditor(item);
            case ULONG:
                return new IntegralNumberEditor(item, new BigInteger("0"), new BigInteger("18446744073709551615"));
            default:
                return new UnconstrainedStringEditor(item);
        }
    }

    private void updateErrorLabel() {
        // When there is no error, six spaces instead of empty text keep the label's row height. In
        // user mode the value editor's error is never shown.
        if (userButton.isSelected() || valueEditor.getValidationError() == null) {
            errorLabel.setIcon(null);
            errorLabel.setText("      ");
        } else {
            errorLabel.setIcon(ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/error.gif", false));
            errorLabel.setText(valueEditor.getValidationError());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        buttonGroup1 = new javax.swing.ButtonGroup();
        userLabel = new javax.swing.JTextField();
        userDescription = new javax.swing.JTextField();
        fixedButton = new javax.swing.JRadioButton();
        userButton = new javax.swing.JRadioButton();
        editorPanel = new javax.swing.JPanel();
        errorLabel = new javax.swing.JLabel();

        // Column 0 holds the two radio buttons, and the error label spans both columns in row 3.
        // Column 1 holds the value editor in row 0, the label in row 1 and the description in row
        // 2.
        setLayout(new java.awt.GridBagLayout());

        userLabel.setText(org.openide.util.NbBundle.getMessage(ItemEditor.class, "ItemEditor.userLabel.text")); // NOI18N
        userLabel.setMinimumSize(new java.awt.Dimension(200, 19));
        userLabel.setPreferredSize(new java.awt.Dimension(200, 19));
        // userLabel is editable only while userButton is selected; the description field below is
        // bound to enabled instead.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, userButton, org.jdesktop.beansbinding.ELProperty.create("${selected}"), userLabel, org.jdesktop.beansbinding.BeanProperty.create("editable"));
        bindingGroup.addBinding(binding);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 2);
        add(userLabel, gridBagConstraints);

        userDescription.setText(org.openide.util.NbBundle.getMessage(ItemEditor.class, "ItemEditor.userDescription.text")); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, userButton, org.jdesktop.beansbinding.ELProperty.create("${selected}"), userDescription, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        add(userDescription, gridBagConstraints);

        buttonGroup1.add(fixedButton);
        fixedButton.setText(org.openide.util.NbBundle.getMessage(ItemEditor.class, "ItemEditor.fixedButton.text")); // NOI18N
        fixedButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                fixedButtonStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
        add(fixedButton, gridBagConstraints);

        buttonGroup1.add(userButton);
        userButton.setText(org.openide.util.NbBundle.getMessage(ItemEditor.class, "ItemEditor.userButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(userButton, gridBagConstraints);

        // editorPanel is enabled only while fixedButton is selected.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, fixedButton, org.jdesktop.beansbinding.ELProperty.create("${selected}"), editorPanel, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        editorPanel.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(editorPanel, gridBagConstraints);

        errorLabel.setForeground(new java.awt.Color(255, 0, 0));
        errorLabel.setText(org.openide.util.NbBundle.getMessage(ItemEditor.class, "ItemEditor.errorLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(errorLabel, gridBagConstraints);

        // Activates the three bindings, which sets their targets from the buttons' current state.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel editorPanel;
    private javax.swing.JLabel errorLabel;
    private javax.swing.JRadioButton fixedButton;
    private javax.swing.JRadioButton userButton;
    private javax.swing.JTextField userDescription;
    private javax.swing.JTextField userLabel;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
