package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.IConcreteType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;

/**
 * Extension methods for plugin lists.
 */
public final class PluginListSupport {
    /**
     * Finds a node type of the specified name in the plugin list. The name can
     * either be the type's type name or its display name.
     *
     * @param list a plugin list to search
     * @param name the name (type or display name) of the node type
     * @return the node type or {@code null}, if no such node type is found
     */
    public static INodeType getNodeType(IPluginList list, String name) {
        for (IPlugin p : list.getPlugins()) {
            for (INodeType nt : p.getNodeTypes()) {
                // Either the type name or the display name may match. The first plugin in list
                // order wins, so one type's display name can shadow another type's type name.
                if (!nt.getTypeName().equals(name) && !nt.getDisplayName().equals(name)) {
                    continue;
                }
                return nt;
            }
        }

        return null;
    }

    /**
     * Finds a data type of the specified name in the plugin list.
     *
     * @param list a plugin list to search
     * @param name the name of the data type
     * @return the data type or {@code null}, if no such data type is found
     */
    public static IConcreteType getDataType(IPluginList list, String name) {
        for (IPlugin p : list.getPlugins()) {
            // Data types are matched by name only, and the first plugin in list order that defines
            // the name wins.
            for (IConcreteType dt : p.getDataTypes()) {
                if (dt.getName().equals(name)) {
                    return dt;
                }
            }
        }

        return null;
    }

    /** Prevent instantiation of this utility class. */
    private PluginListSupport() {
    }
}
