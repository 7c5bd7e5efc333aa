package de.telvatix.conveyordesigner.datamodel.provider;

/**
 * Exception for attempts to create an unsupported provider type in a provider factory
 * @see IProviderFactory#getProviders()
 *
 */
public class UnsupportedProviderTypeException extends Exception {

    public UnsupportedProviderTypeException(IPluginProvider provider, IProviderFactory factory) {
        // Reports class names, since the provider's type is what the factory rejects.
        super(String.format("Provider of type %s is not supported by factory %s", provider.getClass().getName(), factory.getClass().getName()));
    }

}
