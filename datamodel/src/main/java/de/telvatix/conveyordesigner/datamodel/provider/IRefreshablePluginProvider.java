package de.telvatix.conveyordesigner.datamodel.provider;

/**
 * Parsing work belongs in refresh, so getPluginList can return already loaded data.
 */
public interface IRefreshablePluginProvider extends IPluginProvider {

    /**
     * Refreshes all data in the plugin provider and freshly parses the loaded
     * data. Implementations should demand-load here instead of demand-loading
     * in {@link IPluginProvider#getPluginList() }.
     *
     * @throws Exception in case something goes wrong.
     */
    public void refresh() throws Exception;

}
