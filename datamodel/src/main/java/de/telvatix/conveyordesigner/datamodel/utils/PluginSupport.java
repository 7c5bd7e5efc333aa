package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;

/**
 * Plugin extension methods.
 */
public final class PluginSupport {
    /** Prevent instantiation of this utilty class. */
    private PluginSupport() {
    }

    /**
     * Finds a node type in the plugin.
     * @param plugin    a plugin to look into
     * @param typeName  the name of the node type to find
     * @return  the found node type or {@code null} if it wasn't found
     */
    public static INodeType getNodeType(IPlugin plugin, String typeName) {
        for (INodeType nt : plugin.getNodeTypes()) {
            // Either the type name or the display name may match, and the first node type in
            // plugin order is returned.
            if (!nt.getTypeName().equals(typeName) && !nt.getDisplayName().equals(typeName)) {
                continue;
            }
            return nt;
        }
        
        return null;
    }
}
