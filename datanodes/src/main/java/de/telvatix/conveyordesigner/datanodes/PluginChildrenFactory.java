/*
 * Produces one NodeTypeNode for each node type of a plugin, sorted by display name. For an
 * extensible plugin it registers itself as a change listener and re-reads the types whenever one
 * is added or removed.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.definition.IExtensiblePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.PluginChangeListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class PluginChildrenFactory extends ChildFactory<INodeType> implements PluginChangeListener {

    private final IPlugin plugin;
    /**
     * Shared by all instances; it orders types by display name only.
     */
    private final static Comparator<INodeType> typeComparator = new Comparator<INodeType>() {
        @Override
        public int compare(INodeType o1, INodeType o2) {
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        }
    };

    public PluginChildrenFactory(IPlugin plugin) {
        this.plugin = plugin;
        // Only extensible plugins report changes; the list for any other plugin is never refreshed
        // by this factory.
        if (plugin instanceof IExtensiblePlugin) {
            ((IExtensiblePlugin) plugin).addPluginChangeListener(this);
        }
    }

    @Override
    protected boolean createKeys(List<INodeType> list) {
        for (INodeType nt : plugin.getNodeTypes()) {
            list.add(nt);
        }
        // String.compareTo is case-sensitive: "B" sorts before "a", since uppercase letters have
        // lower char codes.
        Collections.sort(list, typeComparator);
        return true;
    }

    @Override
    protected Node createNodeForKey(INodeType key) {
        return new NodeTypeNode(key);
    }

    @Override
    public void nodeTypeAdded(INodeType type) {
        // Each addition or removal rebuilds the whole sorted list; false requests the refresh
        // without waiting for it.
        refresh(false);
    }

    @Override
    public void nodeTypeRemoved(INodeType type) {
        refresh(false);
    }
}
