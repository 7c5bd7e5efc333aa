package de.telvatix.conveyordesigner.datamodel.definition;

import java.util.EventListener;

/**
 * Callback interface for node type apperance/disappearance in a plugin.
 * Also see {@link IExtensiblePlugin}.
 *
 */
public interface PluginChangeListener extends EventListener {

    /**
     * Called when a new node type is added to a plugin.
     *
     * @param newType Node type added to the plugin.
     */
    void nodeTypeAdded(INodeType newType);

    /**
     * Called when a node type is removed from a plugin.
     *
     * @param removedType Node type removed from the plugin.
     */
    void nodeTypeRemoved(INodeType removedType);

}
