/*
 * Swing step for creating a workflow: a name field, a description area and a combo box of plugin
 * providers. Text edits and combo events are re-fired as this panel's PROP_NAME, PROP_DESCRIPTION
 * and PROP_PROVIDER property changes for an observing wizard panel. The constructor posts a
 * RequestProcessor task that forces each provider's plugin list to load and builds the combo
 * model. That model is installed on the event thread before providersLoaded is set. A provider
 * requested through setProvider before that point is kept in selectedProvider and applied once the
 * list arrives; until then getProvider returns null.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.ProviderFactorySupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public final class NewWorkflowVisualPanel1 extends JPanel
        implements ActionListener, ItemListener, DocumentListener {

    public final static String PROP_NAME = "name";
    public final static String PROP_DESCRIPTION = "description";
    public final static String PROP_PROVIDER = "provider";
    public final static String PROP_DIRECTORY = "directory";
    /**
     * Set only on the event thread once the combo model holds the loaded providers; gates
     * getProvider and setProvider.
     */
    private boolean providersLoaded = false;
    /**
     * Provider requested through setProvider, held until it can be looked up in the loaded list;
     * reset to null when it is not there.
     */
    private IPluginProvider selectedProvider = null;

    /**
     * Creates new form NewWorkflowVisualPanel1
     */
    public NewWorkflowVisualPanel1() {
        initComponents();
        RequestProcessor.getDefault().post(new Runnable() {
            private final DefaultComboBoxModel pluginSetModel = new DefaultComboBoxModel();

            @Override
            public void run() {
                // Every entry added below is a PluginSetElement, which the cast in selectProvider
                // relies on.
                IExtensibleProviderFactory factory = Lookup.getDefault().lookup(IExtensibleProviderFactory.class);
                for (IPluginProvider provider : ProviderFactorySupport.getProviders(factory)) {
                    // load plugins
                    provider.getPluginList();
                    pluginSetModel.addElement(new PluginSetElement(provider));
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pluginsetBox.setModel(pluginSetModel);
                        // A provider requested before loading finished is applied now; otherwise
                        // the first entry is selected. An empty list selects nothing.
                        if (selectedProvider == null && pluginSetModel.getSize() > 0) {
                            pluginsetBox.setSelectedIndex(0);
                        } else {
                            // With an empty list and no request this branch also runs; the loop
                            // finds nothing and selectedProvider stays null.
                            selectProvider();
                        }
                        pluginsetBox.setEnabled(true);
                        providersLoaded = true;
                        // Combo events fired while selecting came before providersLoaded was true,
                        // so this event lets listeners re-check with providers available.
                        firePropertyChange(PROP_PROVIDER, 0, 1);
                    }
                });
            }
        });
        // Selecting an entry in the installed model fires action and item events that reach this
        // panel through these listeners.
        pluginsetBox.addActionListener(this);
        pluginsetBox.addItemListener(this);
        nameField.getDocument().addDocumentListener(this);
        descriptionField.getDocument().addDocumentListener(this);
    }

    @Override
    public String getName() {
        return "Workflow information";
    }

    public String getWorkflowName() {
        return nameField.getText();
    }

    public String getWorkflowDescription() {
        return descriptionField.getText();
    }

    /**
     * @return true if all plugins are loaded (they are loaded in the
     * background), false otherwise.
     */
    public boolean arePluginsLoaded() {
        return providersLoaded;
    }

    public IPluginProvider getProvider() {
        // Before loading the combo holds no providers, so null is returned; afterwards null also
        // means no selection, e.g. after setProvider(null).
        if (providersLoaded) {
            if (pluginsetBox.getSelectedItem() instanceof PluginSetElement) {
                return ((PluginSetElement) pluginsetBox.getSelectedItem()).getProvider();
            }
        }
        return null;
    }

    private void handleDocumentChange(DocumentEvent e) {
        // Documents are matched by identity to tell a name edit from a description edit.
        if (e.getDocument() == nameField.getDocument()) {
            firePropertyChange(PROP_NAME, 0, 1);
        } else if (e.getDocument() == descriptionField.getDocument()) {
            firePropertyChange(PROP_DESCRIPTION, 0, 1);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        nameField = new JTextField();
        jScrollPane1 = new JScrollPane();
        descriptionField = new JTextArea();
        jLabel3 = new JLabel();
        pluginsetBox = new JComboBox();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(NewWorkflowVisualPanel1.class, "NewWorkflowVisualPanel1.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(NewWorkflowVisualPanel1.class, "NewWorkflowVisualPanel1.jLabel2.text")); // NOI18N

        // The name field starts with text from the bundle, so it need not be empty at first.
        nameField.setText(NbBundle.getMessage(NewWorkflowVisualPanel1.class, "NewWorkflowVisualPanel1.nameField.text")); // NOI18N

        descriptionField.setColumns(20);
        descriptionField.setRows(5);
        jScrollPane1.setViewportView(descriptionField);

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(NewWorkflowVisualPanel1.class, "NewWorkflowVisualPanel1.jLabel3.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jLabel3)
                .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1)
                .addComponent(nameField)
                .addComponent(pluginsetBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1)
                .addGap(11, 11, 11)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(pluginsetBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * An old value of null makes the event fire even when getProvider returns null; action and
     * item events both fire, so one selection can send several.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // forward to panel
        firePropertyChange(PROP_PROVIDER, null, getProvider());
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // forward to this panel
        firePropertyChange(PROP_PROVIDER, null, getProvider());
    }

    /**
     * Insertions, removals and attribute changes all take the same route.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    /**
     * Scans the installed model with equals for selectedProvider and selects the first match,
     * which fires combo events. For model [A, B] and selectedProvider B, index 1 is selected; with
     * no match the selection is left as is and selectedProvider is cleared.
     */
    void selectProvider() {
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<PluginSetElement> model = (DefaultComboBoxModel) pluginsetBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i).getProvider().equals(selectedProvider)) {
                pluginsetBox.setSelectedIndex(i);
                return;
            }
        }
        // not found
        selectedProvider = null;
    }

    /**
     * Before loading, the request is only stored and applied later by the constructor's
     * event-thread task; afterwards null clears the combo selection and any other provider is
     * looked up at once.
     */
    void setProvider(IPluginProvider provider) {
        if (providersLoaded) {
            if (provider == null) {
                // Index -1 leaves no item selected, so getProvider gives null; selectedProvider is
                // not changed here.
                pluginsetBox.setSelectedIndex(-1);
            } else {
                selectedProvider = provider;
                selectProvider();
            }
        } else {
            selectedProvider = provider;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextArea descriptionField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JTextField nameField;
    private JComboBox pluginsetBox;
    // End of variables declaration//GEN-END:variables
}
