/*
 * Tree node for a plugin. Its node types are the children, via PluginChildrenFactory; its name
 * serves as the HTML display name and its description as the tooltip. It offers no actions.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class PluginNode extends AbstractNode {

    public PluginNode(IPlugin plugin) {
        super(Children.create(new PluginChildrenFactory(plugin), false), Lookups.singleton(plugin));
        setName(plugin.getName());
    }

    @Override
    public String getHtmlDisplayName() {
        // Read live from the plugin on every call, whereas setName keeps the value taken at
        // construction.
        return getLookup().lookup(IPlugin.class).getName();
    }

    @Override
    public String getShortDescription() {
        return getLookup().lookup(IPlugin.class).getDescription();
    }

    @Override
    public SystemAction[] getActions() {
        return new SystemAction[]{
        };
    }
}
