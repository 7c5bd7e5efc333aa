/*
 * Mutable plugin list backing IPluginList. The constructor copies the given collection, so later
 * addPlugin calls do not touch the caller's collection.
 */
package de.telvatix.conveyordesigner.pluginset.parser;

import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The plugins of one plugin description; plugin sets append their composites plugin.
 */
public class PluginList implements IPluginList {

    private final List<IPlugin> plugins;

    PluginList(Collection<? extends IPlugin> plugins) {
        this.plugins = new ArrayList<IPlugin>(plugins);
    }

    @Override
    public List<IPlugin> getPlugins() {
        // Returns the live list, so callers see added plugins.
        return plugins;
    }

    public void addPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }
}
