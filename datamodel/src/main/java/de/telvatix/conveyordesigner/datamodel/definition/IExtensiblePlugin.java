package de.telvatix.conveyordesigner.datamodel.definition;

/**
 * A plugin whose set of node types can change after loading. Each change is reported through
 * PluginChangeListener, so repeated calls to getNodeTypes may yield different types.
 */
public interface IExtensiblePlugin extends IPlugin {

    /**
     * Adds the given node type to this plugin.
     *
     * @param type new node type
     * @throws InvalidNodeTypeException if type conflicts with any constraints set by the plugin
     * @throws DuplicateNodeTypeNameException if this plugin already contains a type with the same name
     */
    public void addNodeType(INodeType type) throws InvalidNodeTypeException, DuplicateNodeTypeNameException;

    /**
     * Removes the given node type from this plugin if it is present.
     *
     * @param type node type to remove
     * @return `true` if the type has been removed, `false` if it was not present
     */
    public boolean removeNodeType(INodeType type);

    /**
     * Adds a listener for plugin events.
     *
     * @param listener listener to add
     */
    public void addPluginChangeListener(PluginChangeListener listener);

    /**
     * Removes a previously registered plugin event listener
     *
     * @param listener listener to remove
     */
    public void removePluginChangeListener(PluginChangeListener listener);
}
