package de.telvatix.conveyordesigner.datamodel.provider;

/**
 * ProviderFactorySupport.getProviders preloads these providers before returning them.
 */
public interface IProviderFactory {

    /**
     * Gets all plugin providers in this factory.
     */
    Iterable<IPluginProvider> getProviders();

}
