/*
 * Dialog descriptor that keeps its content panel, so commitEdit can write each editor on it back
 * to the model.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import java.awt.Component;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;

public class ConfigurationEditorDescriptor extends DialogDescriptor {

    private final JPanel content;

    ConfigurationEditorDescriptor(JPanel content, String title) {
        super(content, title);
        this.content = content;
    }

    public void commitEdit() {
        // Only direct children of the panel are visited, and components other than NodeNameEditor
        // or ItemEditor are skipped.
        for (Component c : content.getComponents()) {
            if (c instanceof NodeNameEditor) {
                ((NodeNameEditor) c).commitEdit();
            } else if (c instanceof ItemEditor) {
                ((ItemEditor) c).commitEdit();
            }
        }
    }
}
