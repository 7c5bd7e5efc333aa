package de.telvatix.conveyordesigner.datamodel.definition;

/**
 * Top-level result of plugin parsing; parsers return a subtype of this.
 */
public interface IPluginList {

    /**
     * Gets all plugins in this list.
     */
    Iterable<? extends IPlugin> getPlugins();

}
