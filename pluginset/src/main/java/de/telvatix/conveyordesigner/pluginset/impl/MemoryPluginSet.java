/*
 * Serves a plugin list held entirely in memory. The constructor parses the given stream into a
 * PluginList, and the getters return the stored name, description and list without further work.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.PluginParserFactory;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;
import de.telvatix.conveyordesigner.pluginset.parser.PluginList;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plugin set parsed once from a stream at construction. Unlike file-backed sets, it keeps no
 * source to reload from.
 */
class MemoryPluginSet implements IPluginProvider {

    private final String name;
    private final String description;
    private final PluginList plugins;

    /**
     * Parse and I/O failures propagate out of the constructor, so no instance exists without its
     * list. The stream is consumed here and not stored.
     */
    MemoryPluginSet(String name, String description, InputStream source)
            throws IOException, UnsupportedPluginFormatException {
        this.name = name;
        this.description = description;

        // load plugin source
        plugins = PluginParserFactory.parsePluginStream(PluginList.class, source);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public IPluginList getPluginList() {
        // Returns the same list instance on every call; nothing can refresh it.
        return plugins;
    }
}
