/*
 * Builds the child keys of a provider node: each plugin from the provider's plugin list that has
 * at least one node type becomes a key, and the keys are sorted by name, each key shown as a
 * PluginNode. While building keys, the factory also registers itself on every extensible plugin it
 * meets. Adding or removing a node type there then triggers a refresh, which runs createKeys
 * again.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.definition.IExtensiblePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.PluginChangeListener;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class ProviderChildrenFactory extends ChildFactory<IPlugin> implements PluginChangeListener {

    private final IPluginProvider provider;
    /**
     * Orders plugins by name with String.compareTo, so the order is case-sensitive and upper-case
     * names sort before lower-case ones.
     */
    private final static Comparator<IPlugin> pluginComparator = new Comparator<IPlugin>() {
        @Override
        public int compare(IPlugin o1, IPlugin o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    public ProviderChildrenFactory(IPluginProvider root) {
        provider = root;
    }

    @Override
    protected boolean createKeys(List<IPlugin> list) {
        // add all plugins that have node types
        Iterable<? extends IPlugin> plugins = provider.getPluginList().getPlugins();

        for (IPlugin p: plugins) {
            // A plugin with no node types gets no key but is still listened to below, so it can
            // appear after a type is added to it.
            if (p.getNodeTypes().iterator().hasNext()) {
                list.add(p);
            }

            if (p instanceof IExtensiblePlugin) {
                IExtensiblePlugin ep = (IExtensiblePlugin) p;
                // Registered once, though the keys are made again on every refresh.
                ep.removePluginChangeListener(this);
                ep.addPluginChangeListener(this);
            }
        }
        
        // Returning true tells ChildFactory the key list is complete in one pass.
        Collections.sort(list, pluginComparator);
        return true;
    }

    @Override
    protected Node createNodeForKey(IPlugin key) {
        return new PluginNode(key);
    }

    @Override
    public void nodeTypeAdded(INodeType type) {
        // refresh(false) asks ChildFactory to rebuild the keys without forcing an immediate,
        // synchronous recomputation on the caller's thread.
        refresh(false);
    }

    @Override
    public void nodeTypeRemoved(INodeType type) {
        refresh(false);
    }

}
