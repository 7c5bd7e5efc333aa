package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import org.w3c.dom.Element;

/**
 * Manager used to retrieve and provide composite plugins.
 * 
 */
public interface ICompositeManager {
    
    /**
     * Returns the composite plugin that belongs to the given provider.
     */
    public ICompositePlugin getProviderPlugin(IPluginProvider provider);
    
    /**
     * Returns a composite plugin for the provider, read from the given XML element.
     */
    public ICompositePlugin getLocalPlugin(IPluginProvider provider, Element element);
    
}
