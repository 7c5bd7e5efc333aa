package de.telvatix.conveyordesigner.datamodel.provider;

public class DuplicateProviderException extends Exception {

    public DuplicateProviderException(IPluginProvider provider, IProviderFactory factory) {
        // Needs a non-null provider and factory; the factory is named by its class.
        super(String.format("Provider %s is already registered in factory %s", provider.getName(), factory.getClass().getName()));
    }

}
