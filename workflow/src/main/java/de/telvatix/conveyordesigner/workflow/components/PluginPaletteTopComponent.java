/*
 * Shows the plugin tree of the IPluginProvider in the global selection context, which an active
 * workflow editor puts into its lookup. The provider is carried in the root node's lookup;
 * resultChanged sets it, and updateSearchFilter reads it back to rebuild the tree on each search
 * edit. While a search is active, savedExpandedNodes holds the names of the top-level nodes that
 * were expanded before filtering, and clearing the search re-expands them. The listener on the
 * context exists only between componentOpened and componentClosed.
 */
package de.telvatix.conveyordesigner.workflow.components;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datanodes.ProviderNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * Top component which displays available plugins for the currently selected workflow.
 */
@TopComponent.Description(
        preferredID = "PluginPaletteTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class PluginPaletteTopComponent extends TopComponent
        implements LookupListener, ExplorerManager.Provider {

    /**
     * Non-null only while the component is open; resultChanged ignores events when it is null.
     */
    private Lookup.Result<IPluginProvider> lookupProvider = null;
    private transient ExplorerManager explorerManager = new ExplorerManager();
    /**
     * Null means no search is active; otherwise it holds the names of the root's direct children
     * that were expanded when the search began.
     */
    private List<String> savedExpandedNodes = null;
    private JLabel jLabel1;
    private JTextField searchField;
    private JPanel searchPanel;
    private JScrollPane treeView;

    public PluginPaletteTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(PluginPaletteTopComponent.class, "CTL_PluginPaletteTopComponent"));
        setToolTipText(NbBundle.getMessage(PluginPaletteTopComponent.class, "HINT_PluginPaletteTopComponent"));
        associateLookup(ExplorerUtils.createLookup(explorerManager, getActionMap()));
        // The placeholder root has no IPluginProvider in its lookup and the tree is disabled until
        // a provider appears.
        setNoWorkflowSelected();
        ((BeanTreeView) treeView).setQuickSearchAllowed(false);
        // Every insert, remove or attribute change passes the field's whole current text to
        // updateSearchFilter.
        searchField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateSearchFilter(searchField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateSearchFilter(searchField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateSearchFilter(searchField.getText());
            }
        });
    }

    private void setNoWorkflowSelected() {
        explorerManager.setRootContext(new AbstractNode(Children.LEAF));
        explorerManager.getRootContext().setDisplayName("No workflow editor selected");
        treeView.setEnabled(false);
    }

    private void updateSearchFilter(String text) {
        // Disabled while the tree is rebuilt, then re-enabled and refocused; off the event thread
        // it stays disabled until the requeued call runs.
        searchField.setEnabled(false);
        if (SwingUtilities.isEventDispatchThread()) {
            // Empty text rebuilds an unfiltered ProviderNode from the provider in the current
            // root's lookup.
            if (text == null || "".equals(text)) {
                // restore original content
                IPluginProvider provider = getExplorerManager().getRootContext().getLookup().lookup(IPluginProvider.class);
                Node root = new ProviderNode(provider);
                getExplorerManager().setRootContext(root);
                // Expansion is restored by child name through findChild, then the saved list is
                // dropped so a later search saves afresh.
                if (savedExpandedNodes != null) {
                    for (String n : savedExpandedNodes) {
                        ((BeanTreeView) treeView).expandNode(root.getChildren().findChild(n));
                    }
                    savedExpandedNodes = null;
                }
            } else {
                // has search text
                if (savedExpandedNodes == null) {
                    savedExpandedNodes = new ArrayList<>();
                    saveExpandedState((BeanTreeView) treeView, getExplorerManager().getRootContext());
                }
                IPluginProvider provider = getExplorerManager().getRootContext().getLookup().lookup(IPluginProvider.class);
                Node root = new ProviderNode(provider);
                // A new filtered tree is built from a fresh ProviderNode on each edit instead of
                // refining the previous result.
                getExplorerManager().setRootContext(new FilterNode(root, new FilteredNodeChildren(root, text)));
                ((BeanTreeView) treeView).expandAll();
            }
            searchField.setEnabled(true);
            searchField.requestFocusInWindow();
        } else {
            // Swing components must be touched on the event thread, so the same call is requeued
            // there.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateSearchFilter(text);
                }
            });
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always regenerated by
     * the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        treeView = new BeanTreeView();
        searchPanel = new JPanel();
        jLabel1 = new JLabel();
        searchField = new JTextField();

        setLayout(new BorderLayout());
        add(treeView, BorderLayout.CENTER);

        searchPanel.setMinimumSize(new Dimension(100, 60));
        searchPanel.setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PluginPaletteTopComponent.class, "PluginPaletteTopComponent.jLabel1.text")); // NOI18N
        searchPanel.add(jLabel1, BorderLayout.WEST);

        searchPanel.add(searchField, BorderLayout.CENTER);

        add(searchPanel, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void componentOpened() {
        // The global actions context follows the activated window, so switching workflow editors
        // changes the provider found here.
        lookupProvider = Utilities.actionsGlobalContext().lookupResult(IPluginProvider.class);
        lookupProvider.addLookupListener(this);
    }

    @Override
    public void componentClosed() {
        // Assumes componentOpened has run; otherwise lookupProvider is null here.
        lookupProvider.removeLookupListener(this);
        lookupProvider = null;
    }

    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        // The read value is discarded.
        p.getProperty("version");
    }

    @Override
    public void resultChanged(LookupEvent le) {
        if (lookupProvider == null) {
            return;
        }
        Collection<? extends IPluginProvider> allProviders = lookupProvider.allInstances();
        // An empty result, such as when a window without a provider is activated, leaves the
        // current tree in place.
        if (!allProviders.isEmpty()) {
            // Only the first provider is used when several are present.
            IPluginProvider newProvider = allProviders.iterator().next();
            IPluginProvider current = getExplorerManager().getRootContext().getLookup().lookup(IPluginProvider.class);
            // The same provider instance leaves the tree and its expansion untouched.
            if (current != null && current == newProvider) {
                return;
            }
            // Saved names belong to the previous provider's tree, so they are discarded.
            savedExpandedNodes = null;
            Node newRoot = new ProviderNode(newProvider);
            // The current search text is applied at once; empty text makes FilteredNodeChildren
            // pass every node through.
            getExplorerManager().setRootContext(new FilterNode(newRoot, new FilteredNodeChildren(newRoot, searchField.getText())));
            // Re-enables the tree that setNoWorkflowSelected disabled.
            treeView.setEnabled(true);
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    private void saveExpandedState(BeanTreeView beanTreeView, Node node) {
        // Only the root's direct children are checked; getNodes(true) forces the full child list
        // first.
        for (Node n : node.getChildren().getNodes(true)) {
            if (beanTreeView.isExpanded(n)) {
                // Names are stored, not nodes, because the root is replaced before they are used
                // again.
                savedExpandedNodes.add(n.getName());
            }
        }
    }
}
