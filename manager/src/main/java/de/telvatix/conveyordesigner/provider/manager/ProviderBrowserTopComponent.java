/*
 * Explorer-mode window holding a bean tree view rooted at the provider top node. The explorer
 * manager holds that root and the current selection. BeanTreeView finds the manager by searching
 * its ancestors for an ExplorerManager.Provider, and this class is one, so the view and the
 * manager are linked without explicit wiring. The lookup built from the manager exposes the
 * selected nodes' lookups and this component's action map to the rest of the application.
 */
package de.telvatix.conveyordesigner.provider.manager;

import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the plugin providers as a tree.
 */
@TopComponent.Description(preferredID = "ProviderBrowserTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = false, position = 100)
@ActionID(category = "Window", id = "de.telvatix.conveyordesigner.provider.manager.ProviderBrowserTopComponent")
@ActionReference(path = "Menu/Window", position = 100)
@TopComponent.OpenActionRegistration(displayName = "#CTL_ProviderBrowserAction", preferredID = "ProviderBrowserTopComponent")
public final class ProviderBrowserTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * The field is transient so the manager stays out of the TopComponent's serialized form.
     */
    private final transient ExplorerManager eManager = new ExplorerManager();
    private JScrollPane providerView;

    public ProviderBrowserTopComponent() {
        initComponents();
        setName(Bundle.CTL_ProviderBrowserTopComponent());
        setToolTipText(Bundle.HINT_ProviderBrowserTopComponent());

        // These four properties keep the window docked where it is. The user cannot close, drag,
        // slide or undock it.
        putClientProperty(TopComponent.PROP_CLOSING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_DRAGGING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_UNDOCKING_DISABLED, Boolean.TRUE);

        // The root is set after initComponents. The tree view picks up the manager once it is in
        // this component's hierarchy.
        eManager.setRootContext(new ProviderTopNode());
        // Passing getActionMap lets actions bound in this component's action map be found through
        // the global context while the window is active.
        associateLookup(ExplorerUtils.createLookup(eManager, getActionMap()));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // BeanTreeView is a JScrollPane subclass, which is why the field's type fits.
        providerView = new BeanTreeView();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The view prefers 400 by 300 pixels and grows without limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(providerView, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(providerView, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(Properties p) {
        // Only a version marker is written. No view state is persisted.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        p.getProperty("version");
    }

    /**
     * @return the eManager
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return eManager;
    }
}
