package de.telvatix.conveyordesigner.datamodel.provider;

import java.beans.PropertyChangeListener;

public interface IExtensibleProviderFactory extends IProviderFactory {
    /**
     * Property name for provider-set changes, meant for the listeners registered below.
     */
    public final static String PROP_providers = "providers";


    void addProvider(IPluginProvider provider) throws DuplicateProviderException, UnsupportedProviderTypeException;

    boolean removeProvider(IPluginProvider provider);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

}
