/*
 * Offers a combo box of the plugin set types registered in the default lookup, each shown by its
 * description, with a label beside it. The wizard reads the choice through getSelectedItem, can
 * preset it with setSelectedItem, and receives changes through addItemListener, which forwards
 * straight to the combo. The list is filled once in the constructor, so types registered later do
 * not appear.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;

import java.awt.Component;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.openide.util.Lookup;

/**
 * First wizard step's component. It lists every registered plugin set type by its description.
 */
class NewPluginSetWizardTypeComponent extends JPanel {

    private final JComboBox<IPluginProviderType> typeBox = new JComboBox<>();

    public NewPluginSetWizardTypeComponent() {
        // Types are added in the lookup's order. The first one added becomes the initial
        // selection, because the combo's default model selects the first item put into an empty
        // list.
        for (IPluginProviderType type : Lookup.getDefault().lookupAll(IPluginProviderType.class)) {
            typeBox.addItem(type);
        }
        typeBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Each type is replaced by its description before the default rendering runs;
                // null, as for an empty selection, is passed on as null and renders blank.
                return super.getListCellRendererComponent(list, value == null ? null : ((IPluginProviderType) value).getDescription(), index, isSelected, cellHasFocus);
            }
        });
        JLabel label = new JLabel("Plugin set type:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        // The combo prefers 250 pixels and takes all extra width.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(label)
                .addComponent(typeBox, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label)
                        .addComponent(typeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
    }

    /**
     * Used as the title of this wizard step.
     */
    @Override
    public String getName() {
        return "Plugin set type selection";
    }

    public IPluginProviderType getSelectedItem() {
        // Returns null when no types are registered or the selection has been cleared.
        return (IPluginProviderType) typeBox.getSelectedItem();
    }

    /**
     * null clears the selection.
     */
    public void setSelectedItem(IPluginProviderType type) {
        typeBox.setSelectedItem(type);
    }

    public void addItemListener(ItemListener l) {
        // Listeners receive the combo's own item events: one for deselecting the old type and one
        // for selecting the new one.
        typeBox.addItemListener(l);
    }
}
