/*
 * Swing step for loading a workflow: a file chooser plus a combo box for choosing a plugin
 * provider to use instead of the workflow's own. Chooser and combo events are re-fired as this
 * panel's PROP_FILE and PROP_OVERRIDE_PROVIDER property changes, which a wizard panel can observe.
 * The provider list is built on a RequestProcessor thread, which forces each provider's plugin
 * list to load. It is then installed on the event thread, where pluginsLoaded is set and a final
 * change is fired. Callers should check arePluginsLoaded before relying on getOverrideProvider.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.ProviderFactorySupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public final class LoadWorkflowVisualPanel1 extends JPanel implements ActionListener, ItemListener, PropertyChangeListener {

    public final static String PROP_FILE = "file";
    public final static String PROP_OVERRIDE_PROVIDER = "provider";
    /**
     * Written only on the event thread, after the loaded model is installed.
     */
    private boolean pluginsLoaded = false;

    public LoadWorkflowVisualPanel1() {
        initComponents();
        pluginOverride.addActionListener(this);
        pluginOverride.addItemListener(this);
        fileChooser.setFileFilter(new WorkflowFileFilter());
        // Only selected-file changes are observed; other chooser properties do not reach this
        // panel's listeners.
        fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
        // Loading starts at construction; each later call posts a fresh load that replaces the
        // model.
        updateServiceList();
    }

    @Override
    public String getName() {
        return "Select file";
    }

    public File getFile() {
        return fileChooser.getSelectedFile();
    }

    /**
     * @return true if all plugins are loaded (they are loaded in the
     * background), false otherwise.
     */
    public boolean arePluginsLoaded() {
        return pluginsLoaded;
    }

    public IPluginProvider getOverrideProvider() {
        // Index 0 is a plain string, so choosing it, or having no selection, gives null, meaning
        // no override.
        if (pluginOverride.getSelectedItem() instanceof PluginSetElement) {
            return ((PluginSetElement) pluginOverride.getSelectedItem()).getProvider();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        fileChooser = new JFileChooser();
        jLabel1 = new JLabel();
        pluginOverride = new JComboBox();

        fileChooser.setAcceptAllFileFilterUsed(false);
        // No approve or cancel buttons are shown; the selection is read through getFile.
        fileChooser.setControlButtonsAreShown(false);

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(LoadWorkflowVisualPanel1.class, "LoadWorkflowVisualPanel1.jLabel1.text")); // NOI18N

        pluginOverride.setToolTipText(NbBundle.getMessage(LoadWorkflowVisualPanel1.class, "LoadWorkflowVisualPanel1.pluginOverride.toolTipText")); // NOI18N
        // Enabled only once the provider list has been installed.
        pluginOverride.setEnabled(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fileChooser, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pluginOverride, 0, 421, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(fileChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(pluginOverride, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
    }

    /**
     * Action and item events both forward, so one combo change can fire several
     * PROP_OVERRIDE_PROVIDER events; 0 and 1 differ, so each event is delivered.
     */
    public void actionPerformed(ActionEvent e) {
        // forward to panel
        firePropertyChange(PROP_OVERRIDE_PROVIDER, 0, 1);
    }

    public void itemStateChanged(ItemEvent e) {
        // forward to this panel
        firePropertyChange(PROP_OVERRIDE_PROVIDER, 0, 1);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Fired for every selected-file change; the old and new values carry no data.
        firePropertyChange(PROP_FILE, 0, 1);
    }
    private JFileChooser fileChooser;
    private JLabel jLabel1;
    private JComboBox pluginOverride;

    void updateServiceList() {
        RequestProcessor.getDefault().post(new Runnable() {
            // Filled off the event thread while not yet attached to any combo box, then handed to
            // it on the event thread.
            private final DefaultComboBoxModel pluginSetModel = new DefaultComboBoxModel();

            @Override
            public void run() {
                // Entry 0 stands for keeping the loaded workflow's plugins.
                pluginSetModel.addElement("Use plugins from loaded workflow");
                IExtensibleProviderFactory factory = Lookup.getDefault().lookup(IExtensibleProviderFactory.class);
                for (IPluginProvider provider : ProviderFactorySupport.getProviders(factory)) {
                    // load plugins
                    provider.getPluginList();
                    pluginSetModel.addElement(new PluginSetElement(provider));
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pluginOverride.setModel(pluginSetModel);
                        // Selecting index 0 fires combo events before pluginsLoaded is true, so
                        // listeners still see loading in progress.
                        pluginOverride.setSelectedIndex(0);
                        pluginOverride.setEnabled(true);
                        pluginsLoaded = true;
                        // This event comes after the flag is set, so listeners re-check with
                        // plugins loaded.
                        firePropertyChange(PROP_OVERRIDE_PROVIDER, 0, 1);
                    }
                });
            }
        });
    }
}
