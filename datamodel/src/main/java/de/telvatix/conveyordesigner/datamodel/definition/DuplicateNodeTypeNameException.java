/*
 * Reports a node type that cannot be added to a plugin because its name is taken. The message
 * names the type and the plugin, plus the display name when a full type is given.
 */
package de.telvatix.conveyordesigner.datamodel.definition;

public class DuplicateNodeTypeNameException extends java.lang.Exception {

    public DuplicateNodeTypeNameException(INodeType type, IPlugin plugin) {
        super(java.lang.String.format("Unable to add node type %1$s to plugin %2$s, name %3$s is already in use.", type, plugin, type.getDisplayName()));
    }

    /**
     * Variant for when only a type name is known; its message leaves out the clause about the name
     * already being in use.
     */
    public DuplicateNodeTypeNameException(java.lang.String typeName, IPlugin plugin) {
        super(java.lang.String.format("Unable to add node type %1$s to plugin %2$s.", typeName, plugin));
    }

}
