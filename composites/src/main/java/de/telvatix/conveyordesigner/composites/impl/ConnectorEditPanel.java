/*
 * Binds a form to one connector of a sub node. The constructor fills the name and description
 * fields from the connector, copies every later edit back into it, and recolours the name on each
 * "valid" change the connector fires. Initial values are set before the document listeners are
 * attached, so opening the panel writes nothing back. There is no value field, and the connector's
 * direction is neither shown nor edited.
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
 * Form that edits the mapped name and description of one connector. Every edit
 * is written straight into the connector, and the name is shown in red while
 * the connector reports itself invalid.
 */
class ConnectorEditPanel extends JPanel {

    ConnectorEditPanel(final ConnectorType connector) {
        super();
        // initComponents creates the widgets, so it must run before the fields are filled or
        // listened to.
        initComponents();

        nameField.setText(connector.getName());
        descriptionField.setText(connector.getDescription());
        // Sets the colour for the connector's state at opening time; later changes arrive only
        // through the listener below.
        validateUpdate(connector);

        // Any "valid" change fired by the connector re-runs the colour check, whether or not this
        // panel caused it.
        connector.addPropertyChangeListener("valid", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                validateUpdate(connector);
            }
        });

        // Every callback writes the full current text, so after any insert, delete or attribute
        // change the connector holds exactly what the field shows.
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                connector.setName(nameField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                connector.setName(nameField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                connector.setName(nameField.getText());
            }
        });

        // Description edits are mirrored the same way, with line breaks passed along as part of
        // the text.
        descriptionField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                connector.setDescription(descriptionField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                connector.setDescription(descriptionField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                connector.setDescription(descriptionField.getText());
            }
        });
    }

    /**
     * An invalid connector turns the name red; a valid one gets the look and feel's normal
     * text-field colour back rather than a fixed black.
     */
    private void validateUpdate(ConnectorType ct) {
        if (ct.isValid()) {
            nameField.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            nameField.setForeground(Color.red);
        }
    }

    /**
     * Builds two labels, a name field and a scrolled description area; texts and tooltips come
     * from this class's resource bundle keys.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        descriptionField = new javax.swing.JTextArea();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(ConnectorEditPanel.class, "ConnectorEditPanel.jLabel1.text")); // NOI18N
        jLabel2.setText(org.openide.util.NbBundle.getMessage(ConnectorEditPanel.class, "ConnectorEditPanel.jLabel2.text")); // NOI18N
        nameField.setToolTipText(org.openide.util.NbBundle.getMessage(ConnectorEditPanel.class, "ConnectorEditPanel.nameField.toolTipText")); // NOI18N
        descriptionField.setColumns(20);
        descriptionField.setRows(5);
        descriptionField.setToolTipText(org.openide.util.NbBundle.getMessage(ConnectorEditPanel.class, "ConnectorEditPanel.descriptionField.toolTipText")); // NOI18N
        jScrollPane1.setViewportView(descriptionField);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // A label column, a fixed 4-pixel gap and a field column; the description pane prefers 500
        // pixels and can grow without limit, widening the name field with it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameField)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The name row sits above the description row. The description pane prefers 90 pixels and
        // takes all extra height, and the flexible gap under jLabel2 keeps that label at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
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
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField nameField;
}
