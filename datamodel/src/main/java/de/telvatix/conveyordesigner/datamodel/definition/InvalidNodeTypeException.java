package de.telvatix.conveyordesigner.datamodel.definition;

/**
 * Exception for plugin-level invalid node type errors.
 *
 */
public class InvalidNodeTypeException extends java.lang.Exception {

    public InvalidNodeTypeException(INodeType type, IPlugin plugin) {
        // The message names type and plugin only, not the violated constraint.
        super(java.lang.String.format("Unable to add node type %1$s to plugin %2$s", type, plugin));
    }
}
