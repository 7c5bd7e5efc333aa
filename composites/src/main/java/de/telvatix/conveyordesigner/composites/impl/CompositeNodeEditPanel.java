/*
 * A Swing form that edits the name and description of a composite node type in place.
 * initComponents must run first because every field is created there; the fields are then loaded
 * from the template. After that, each edit in either field writes the field's whole text back to
 * the template. The name field's text colour follows the template's validity, through a "valid"
 * listener that the template holds only weakly.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

class CompositeNodeEditPanel extends JPanel {

    /**
     * Strong reference to the listener registered below; WeakListeners keeps only a weak one, so
     * without this field the listener could be collected and the name colour would stop updating.
     */
    private final PropertyChangeListener validListener;

    /**
     * Creates new form CompositeNodeEditPanel
     */
    
    CompositeNodeEditPanel(final CompositeNodeType template) {
        super();
        initComponents();
        
        // The text is copied in before the document listeners are attached, so loading it does not
        // call back into setName or setDescription.
        nameField.setText(template.getName());
        descriptionField.setText(template.getDescription());
        
        // PropertyChangeSupport drops events whose old and new values are equal, so this fires
        // only when validity flips; the colour is set from the template's validity first. The
        // template holds the listener weakly, so a discarded panel is not kept alive by it.
        validateUpdate(template);
        validListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                validateUpdate(template);
            }
        };
        template.addPropertyChangeListener("valid", WeakListeners.propertyChange(validListener, "valid", template));
        
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                // Each keystroke calls setName, which re-runs the name check; an emptied field
                // makes the template invalid, and the "valid" event turns the name red.
                template.setName(nameField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                template.setName(nameField.getText());
            }

            // For these plain-text fields this callback only reports attribute changes, but it
            // pushes the same text for completeness.
            public void changedUpdate(DocumentEvent e) {
                template.setName(nameField.getText());
            }
        });
                
        descriptionField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                template.setDescription(descriptionField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                template.setDescription(descriptionField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                template.setDescription(descriptionField.getText());
            }
        });
        
    }
    
    /**
     * Only the name field is coloured, because checkName looks only at the name: null, empty or
     * already used by another node type. A valid template gets the look-and-feel default text
     * colour back.
     */
    private void validateUpdate(CompositeNodeType nt) {
        if (nt.isValid()) {
            nameField.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            nameField.setForeground(Color.red);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        descriptionField = new javax.swing.JTextArea();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.jLabel1.text")); // NOI18N

        jLabel2.setText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.jLabel2.text")); // NOI18N

        // This red default is overridden in the constructor by validateUpdate, which runs right
        // after this method.
        nameField.setForeground(java.awt.Color.red);
        // The texts from the bundle are placeholders; the constructor replaces them with the
        // template's name and description.
        nameField.setText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.nameField.text")); // NOI18N
        nameField.setToolTipText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.nameField.toolTipText")); // NOI18N

        descriptionField.setColumns(20);
        descriptionField.setRows(5);
        descriptionField.setText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.descriptionField.text")); // NOI18N
        descriptionField.setToolTipText(org.openide.util.NbBundle.getMessage(CompositeNodeEditPanel.class, "CompositeNodeEditPanel.descriptionField.toolTipText")); // NOI18N
        jScrollPane1.setViewportView(descriptionField);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the labels form one column and the fields another, with a fixed 4-pixel
        // gap between them; the description scroll pane prefers a width of 500 and may grow
        // without limit.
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
        // Vertically, the first label and the name field share a baseline and the name field keeps
        // its preferred height. The description row prefers 90 pixels and takes any extra height,
        // while the elastic gap keeps the second label at the top.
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
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea descriptionField;
    /**
     * Sits on the name field's baseline row.
     */
    private javax.swing.JLabel jLabel1;
    /**
     * Sits on the description row.
     */
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField nameField;
    // End of variables declaration//GEN-END:variables
}
