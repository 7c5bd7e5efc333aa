/*
 * Builds the modal configuration dialog for one workflow node. It holds a one-column panel with a
 * name editor and one ItemEditor per configuration item, plus Save and Cancel options. A changed
 * event from any of these editors enables Save, and pressing Save commits all editors through the
 * descriptor.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;

public final class ConfigurationEditorDescriptorFactory {

    public static DialogDescriptor createDescriptor(final INode node) {

        final JPanel content = new JPanel();
        
        final ConfigurationEditorDescriptor desc = new ConfigurationEditorDescriptor(content, String.format("Configuration of node %d", node.getId()));
        // Zero rows and one column stack the editors vertically, one row per added component, with
        // 5 pixels between rows.
        content.setLayout(new GridLayout(0, 1, 0, 5));
        
        final JComponent nameEditor = new NodeNameEditor(node);
        nameEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        content.add(nameEditor);

        final JButton okButton = new JButton("Save");
        // Save stays disabled until the name editor or an item editor fires "changed".
        okButton.setEnabled(false);
        PropertyChangeListener enableSave = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               okButton.setEnabled(true);
            }
        };
        nameEditor.addPropertyChangeListener("changed", enableSave);
        
        for (IConfigItem i: node.getConfigurationItems()) {
            ItemEditor editor = new ItemEditor(i);
            editor.addPropertyChangeListener("changed", enableSave);
            editor.setAlignmentX(Component.LEFT_ALIGNMENT);
            content.add(editor);
        }
        
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only Save commits; cancelling closes the dialog without writing anything to the
                // node.
                desc.commitEdit();
            }
        });

        desc.setModal(true);
        // Save is a plain button, so its own action listener does the commit rather than the
        // dialog's return value.
        desc.setOptions(new Object[]{ okButton, DialogDescriptor.CANCEL_OPTION});
        // A null closing-options list lets every option, Save included, close the dialog after its
        // action has run.
        desc.setClosingOptions(null);

        desc.createNotificationLineSupport();
        return desc;
    }
}
