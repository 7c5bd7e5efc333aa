/*
 * Holds a plugin's descriptive attributes plus the node types and data types that PluginParser
 * attaches to it. The lists start empty, grow only through the package-private add methods, and
 * are handed out directly as Iterables, so later additions show through to callers.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;

import java.util.ArrayList;
import java.util.List;

public class Plugin implements IPlugin {

    private final String name;
    private final String description;
    private final String company;
    private final String version;
    private final List<NodeType> nodes;
    /**
     * Entries are the registry instances from PluginParser, so a type listed here is the same
     * object other references to its name resolve to.
     */
    private final List<ConcreteType> data;

    Plugin(String name, String description, String company, String version) {
        this.name = name;
        this.description = description;
        this.company = company;
        this.version = version;
        this.nodes = new ArrayList<>();
        this.data = new ArrayList<>();
    }

    public String getCompany() {
        return company;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Iterable<NodeType> getNodeTypes() {
        return nodes;
    }

    public Iterable<ConcreteType> getDataTypes() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    void addNodeType(NodeType nt) {
        nodes.add(nt);
    }

    void addDataType(ConcreteType dt) {
        data.add(dt);
    }

}
