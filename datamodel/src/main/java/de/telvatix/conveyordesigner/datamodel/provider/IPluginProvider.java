package de.telvatix.conveyordesigner.datamodel.provider;

import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;

public interface IPluginProvider {

    public String getName();

    public String getDescription();

    /**
     * Preloaded in the background by ProviderFactorySupport before providers are handed out.
     */
    public IPluginList getPluginList();

}
