/*
 * Swing panel that edits the name of one INode through a "Name:" label and a text field inside a
 * titled border. The field starts with the node's current name, and every text change fires a
 * "changed" property change. The node is renamed only when commitEdit runs, so dropping the panel
 * leaves the node unchanged. getValidationError always returns null, so any text is accepted, the
 * empty string included.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NodeNameEditor extends JPanel implements EditableElement {

    private INode node;
    private JLabel jLabel1;
    private JTextField nodeName;

    public NodeNameEditor(final INode node) {
        initComponents();
        this.node = node;
        nodeName.setText(node.getName());
        // The listener is added after setText, so loading the initial name fires no change. Old
        // and new values are the fixed pair true and false, which always differ, so every edit
        // notifies the listeners.
        nodeName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                firePropertyChange("changed", true, false);
            }
        });
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        nodeName = new JTextField();

        setBorder(BorderFactory.createTitledBorder("Node setup"));

        jLabel1.setText("Name:");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The label keeps its size, and the field starts at a preferred width of 96 and stretches
        // up to Short.MAX_VALUE. Vertically, both sit on a shared baseline.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(nodeName, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel1)
            .addComponent(nodeName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    @Override
    public String getValidationError() {
        return null;
    }

    @Override
    public void commitEdit() {
        // Writes the text exactly as typed, with no trimming.
        node.setName(nodeName.getText());
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

}
