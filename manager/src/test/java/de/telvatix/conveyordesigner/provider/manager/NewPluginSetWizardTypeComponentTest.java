/*
 * Checks that the plugin set type panel fills its combo box from the IPluginProviderType services
 * in the default Lookup, shows each by its description, and reports the selected entry as the
 * selected provider. The nested TestType is registered with @ServiceProvider, so it is the one
 * kind the lookup finds in this module's tests.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NewPluginSetWizardTypeComponentTest {

    /**
     * Test-only plugin set kind: the real ones live in pluginset, which this module does not see.
     */
    @ServiceProvider(service = IPluginProviderType.class)
    public static class TestType implements IPluginProviderType {

        @Override
        public boolean isSupported(FileObject fobj) {
            return false;
        }

        @Override
        public IPluginProvider getProvider(FileObject fobj) {
            return null;
        }

        @Override
        public String getDescription() {
            return "Test kind";
        }

        @Override
        public WizardDescriptor.Panel<WizardDescriptor> getWizardPanel() {
            return null;
        }

        @Override
        public IPluginProvider createPluginSet(WizardDescriptor wizardDescriptor) {
            return null;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsRegisteredTypesByDescription() {
        NewPluginSetWizardTypePanel panel = new NewPluginSetWizardTypePanel();
        JComboBox<IPluginProviderType> box = null;
        // The combo box is found by type among the direct children of the panel component; if
        // there were several, the last one would be kept.
        for (Component c : panel.getComponent().getComponents()) {
            if (c instanceof JComboBox) {
                box = (JComboBox<IPluginProviderType>) c;
            }
        }
        // TestType is the only registered kind here, so exactly one entry is expected.
        assertEquals(1, box.getItemCount());
        // Renders the first item with the box's own renderer in a throwaway list; the result is
        // expected to be a JLabel showing the type's description.
        JLabel shown = (JLabel) box.getRenderer().getListCellRendererComponent(new JList<>(), box.getItemAt(0), 0, false, false);
        assertEquals("Test kind", shown.getText());

        box.setSelectedIndex(0);
        // Selecting the entry in the box is what the panel reads back as its selected provider.
        assertSame(box.getItemAt(0), panel.getSelectedProvider());
    }
}
