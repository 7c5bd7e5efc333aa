package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.definition.IExtensiblePlugin;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

/**
 * Plugins of this the can manage composite nodes.
 * 
 */
public interface ICompositePlugin extends IExtensiblePlugin {
    
    /**
     * Provides an instance which allows the user to create and modify new composite types.
     * @return An instance of ICompositeCreator.
     */
    public ICompositeCreator getCompositeCreator();
    
    /**
     * The provider this plugin belongs to, the same kind of value ICompositeManager takes as its
     * lookup key.
     */
    public IPluginProvider getProvider();
    
}
