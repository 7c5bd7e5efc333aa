/*
 * Shows one plugin provider as a tree node whose children come from ProviderChildrenFactory and
 * whose lookup holds the provider itself; equality and hash code follow the provider, and the node
 * offers no actions.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class ProviderNode extends AbstractNode {

    private IPluginProvider provider;

    public ProviderNode(IPluginProvider provider) {
        // Passing false creates the children synchronously, so keys are computed on the calling
        // thread when first requested.
        super(Children.create(new ProviderChildrenFactory(provider), false), Lookups.singleton(provider));
        this.provider = provider;
        setDisplayName("Provider '" + provider.getName() + "'");
        setShortDescription(provider.getDescription());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProviderNode) {
            return ((ProviderNode)obj).provider.equals(this.provider);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.provider.hashCode();
    }

    @Override
    public SystemAction[] getActions() {
        return new SystemAction[0];
    }
}
