/*
 * Leaf node for one plugin provider, paired with the factory that supplied it. Its lookup holds
 * just the provider, so selecting the node exposes the provider to context-sensitive actions.
 * Equality and hash code follow the provider alone, whatever the factory. The context menu
 * combines actions registered under a layer path with a refresh action and a delete action, each
 * added only when the provider or factory supports it.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IRefreshablePluginProvider;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

class ProviderNode extends AbstractNode {
    
    private final IPluginProvider provider;
    private final IProviderFactory factory;
    
    public ProviderNode(IProviderFactory factory, IPluginProvider provider) {
        super(Children.LEAF, Lookups.singleton(provider));
        this.provider = provider;
        this.factory = factory;
        setDisplayName("Provider '" + provider.getName() + "'");
        setShortDescription(provider.getDescription());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProviderNode) {
            // Two nodes are equal when their providers are equal, which keeps equals consistent
            // with hashCode.
            return ((ProviderNode)obj).provider.equals(provider);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return provider.hashCode();
    }

    @Override
    public Action[] getActions(boolean context) {

        List<Action> actions = new ArrayList<>();
        // Actions registered in the layer folder come first, in their registered order, ahead of
        // the type-specific ones.
        actions.addAll(Utilities.actionsForPath("Actions/Nodes/ProviderNode"));
        
        // Refresh is offered only for providers that implement the refreshable interface.
        if (provider instanceof IRefreshablePluginProvider) {
            actions.add(new RefreshAction((IRefreshablePluginProvider)provider));
        }
        
        // Delete is offered only when the owning factory is extensible, because only that
        // interface has removeProvider.
        if (factory instanceof IExtensibleProviderFactory) {
            actions.add(new DeleteProviderAction((IExtensibleProviderFactory)factory, provider));
        }

        return actions.toArray(new Action[0]);
    }

    private static class RefreshAction extends AbstractAction {
        private final IRefreshablePluginProvider provider;

        public RefreshAction(IRefreshablePluginProvider provider) {
            super(Bundle.CTL_ProviderNode_RefreshAction());
            this.provider = provider;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Any exception from refresh is reported through Exceptions instead of reaching
                // the event thread.
                provider.refresh();
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private static class DeleteProviderAction extends AbstractAction {

        private final IExtensibleProviderFactory factory;
        private final IPluginProvider provider;

        public DeleteProviderAction(IExtensibleProviderFactory factory, IPluginProvider provider) {
            super(Bundle.CTL_ProviderNode_DeleteAction());
            this.factory = factory;
            this.provider = provider;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Removal runs on the calling thread. The tree is rebuilt only if the factory then
            // fires PROP_providers, which ProviderNodeFactory listens for.
            factory.removeProvider(provider);
        }
    }
}
