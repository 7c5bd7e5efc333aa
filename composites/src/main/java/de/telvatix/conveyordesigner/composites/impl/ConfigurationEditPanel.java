/*
 * Binds a Swing form to one configuration item in both directions. The constructor fills the name,
 * description and value fields from the item, then attaches document listeners that copy every
 * edit back into it. A listener on the item's "valid" property recolours the name field whenever
 * that state changes. The fields are filled before the document listeners exist, so opening the
 * panel writes nothing back into the item. The panel keeps no copy of the item's state; the item
 * is the only store.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form that edits the mapped name, description and fixed value of one
 * configuration item. Every edit is written straight into the item; an empty
 * fixed value leaves the item open.
 */
class ConfigurationEditPanel extends JPanel {

    ConfigurationEditPanel(final ConfigurationItem item) {
        super();
        // initComponents creates the field objects, and every later line of the constructor
        // dereferences them, so it has to run first.
        initComponents();

        nameField.setText(item.getName());
        descriptionField.setText(item.getDescription());
        // getFixedValue is null for an open item, and JTextField.setText with null simply leaves
        // the field empty.
        valueField.setText(item.getFixedValue());
        // Colours the name once for the item's state at opening time; the listener below only
        // reacts to later changes.
        validateUpdate(item);

        // Re-runs the colour check on every "valid" change the item fires, whatever caused it.
        item.addPropertyChangeListener("valid", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                validateUpdate(item);
            }
        });

        // Each callback copies the whole current text rather than the inserted or removed part, so
        // after any insert, delete or attribute change the item holds exactly what the field
        // shows.
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                item.setName(nameField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                item.setName(nameField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                item.setName(nameField.getText());
            }
        });

        // The description area is mirrored the same way, and line breaks typed in the area are
        // passed to setDescription as part of the text.
        descriptionField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                item.setDescription(descriptionField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                item.setDescription(descriptionField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                item.setDescription(descriptionField.getText());
            }
        });

        // All three value callbacks go through updateValue, so the empty-text rule is kept in one
        // place.
        valueField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateValue();
            }

            public void removeUpdate(DocumentEvent e) {
                updateValue();
            }

            public void changedUpdate(DocumentEvent e) {
                updateValue();
            }

            private void updateValue() {
                // Empty text maps to null, which isFixed treats as open; any other text, even a
                // single space, fixes the item to that exact string. For example, clearing "5" to
                // "" calls setFixedValue(null).
                item.setFixedValue("".equals(valueField.getText()) ? null : valueField.getText());
            }
        });
    }

    /**
     * Takes the look and feel's text colour instead of a fixed black, so a name turned back from
     * red matches the other text fields.
     */
    private void validateUpdate(ConfigurationItem ci) {
        if (ci.isValid()) {
            nameField.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            nameField.setForeground(Color.red);
        }
    }

    /**
     * Builds three labels, two text fields and a scrolled description area; label texts and
     * tooltips are read from this class's resource bundle keys.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        valueField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        descriptionField = new javax.swing.JTextArea();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.jLabel1.text")); // NOI18N
        jLabel2.setText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.jLabel2.text")); // NOI18N
        jLabel3.setText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.jLabel3.text")); // NOI18N
        nameField.setToolTipText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.nameField.toolTipText")); // NOI18N
        valueField.setToolTipText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.valueField.toolTipText")); // NOI18N
        descriptionField.setColumns(20);
        descriptionField.setRows(5);
        descriptionField.setToolTipText(org.openide.util.NbBundle.getMessage(ConfigurationEditPanel.class, "ConfigurationEditPanel.descriptionField.toolTipText")); // NOI18N
        jScrollPane1.setViewportView(descriptionField);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is a label column, a fixed 4-pixel gap, then a field column; the
        // description pane prefers 500 pixels and may grow without limit, which widens the whole
        // field column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameField)
                    .addComponent(valueField)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the rows are name, value, then description. jLabel3 pairs with the value
        // field and jLabel2 with the description. The description pane prefers 90 pixels and takes
        // all extra height, while the gap under jLabel2 keeps that label at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(valueField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    private javax.swing.JTextArea descriptionField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField nameField;
    private javax.swing.JTextField valueField;
}
