/*
 * Models one node placed inside a composite: its id, position, underlying node type, configuration
 * items and connectors. The XML constructor reads these from a definition element and resolves the
 * type through the provider's plugin list, falling back to an extra plugin. The plain constructor
 * starts with empty lists, which addConfigItem and addConnector fill later. getConnectors and
 * getConfigurationItems give callers filtered copies, while the getAll variants return the live
 * lists that validation and the tree nodes use.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ISubNode;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginSupport;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class NestedNodeType implements ISubNode {

    private final int id;
    private int x;
    private int y;
    private final INodeType type;
    private final List<ConfigurationItem> configs;
    private final List<ConnectorType> connectors;

    /**
     * Owning composite node type; set through setNode and passed on to items and connectors added
     * afterwards.
     */
    private CompositeNodeType node;

    NestedNodeType(Element definition, IPluginProvider provider, IPlugin extra) throws UnknownNodeTypeException {
        // A missing or non-numeric id makes parseInt throw NumberFormatException; a missing x or y
        // defaults to 0.
        this.id = Integer.parseInt(definition.getAttribute("id"));
        if (definition.hasAttribute("x")) {
            this.x = Integer.parseInt(definition.getAttribute("x"));
        } else {
            this.x = 0;
        }
        if (definition.hasAttribute("y")) {
            this.y = Integer.parseInt(definition.getAttribute("y"));
        } else {
            this.y = 0;
        }
        INodeType nodeType = null;
        String typeName = definition.getAttribute("type");
        // When both know the type name, the provider's plugins take precedence over the extra
        // plugin.
        nodeType = PluginListSupport.getNodeType(provider.getPluginList(), typeName);
        if (nodeType == null) {
            nodeType = PluginSupport.getNodeType(extra, typeName);
        }
        if (nodeType == null) {
            throw new UnknownNodeTypeException(typeName, provider);
        }
        this.type = nodeType;

        // configuration items
        this.configs = new ArrayList<>();
        // getElementsByTagName matches all descendants of the definition, not only its direct
        // children.
        NodeList nl = definition.getElementsByTagName("configuration_item");
        for (int i = 0; i < nl.getLength(); i++) {
            Element cElement = (Element) nl.item(i);
            ConfigurationItem item
                    = new ConfigurationItem(
                            NodeTypeSupport.getConfigurationItem(type, cElement.getAttribute("name")),
                            cElement.getAttribute("mappedName"),
                            cElement.getAttribute("description")
                    );
            // A value attribute fixes the item, which hides it from getConfigurationItems.
            if (cElement.hasAttribute("value")) {
                item.setFixedValue(cElement.getAttribute("value"));
            }
            configs.add(item);
        }

        // connectors
        this.connectors = new ArrayList<>();
        // Every connector of the node type gets an entry that starts unmapped, so connectors
        // absent from the XML still exist for the tree.
        for (IConnectorType ct : type.getConnectors()) {
            connectors.add(new ConnectorType(id, ct, null, null));
        }
        nl = definition.getElementsByTagName("connector");
        for (int i = 0; i < nl.getLength(); i++) {
            Element cElement = (Element) nl.item(i);
            String name = cElement.getAttribute("name");
            // XML connectors are matched to entries by original connector name. Names with no
            // match are ignored, and a later element with the same name overwrites an earlier one.
            for (ConnectorType ct : connectors) {
                if (ct.getOriginalConnector().getName().equals(name)) {
                    ct.setName(cElement.getAttribute("mappedName"));
                    ct.setDescription(cElement.getAttribute("description"));
                }
            }
        }
    }

    NestedNodeType(int id, int x, int y, INodeType type) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.type = type;
        this.configs = new ArrayList<>();
        this.connectors = new ArrayList<>();
    }

    @Override
    public int getId() {
        return id;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    INodeType getType() {
        return type;
    }

    CompositeNodeType getNode() {
        return node;
    }

    void setNode(CompositeNodeType node) {
        this.node = node;
    }

    @Override
    public Iterable<ConnectorType> getConnectors() {
        // only return those connectors that are mapped
        List<ConnectorType> externalConnectors = new ArrayList<>();
        for (ConnectorType ct : getAllConnectors()) {
            if (ct.isMapped()) {
                externalConnectors.add(ct);
            }
        }
        return externalConnectors;
    }

    Iterable<ConnectorType> getAllConnectors() {
        return connectors;
    }

    @Override
    public Iterable<ConfigurationItem> getConfigurationItems() {
        // filter those configuration items that are fixed and only return those left-over for mapped configuration items
        List<ConfigurationItem> externalItems = new ArrayList<>();
        // Fixed items are skipped whether or not they are mapped; unmapped items that are not
        // fixed are still returned.
        for (ConfigurationItem ci : getAllConfigurationItems()) {
            if (ci.isFixed()) {
                continue;
            }
            externalItems.add(ci);
        }
        return externalItems;
    }

    Iterable<ConfigurationItem> getAllConfigurationItems() {
        return configs;
    }

    @Override
    public List<? extends ITypeParameter> getTypeParameters() {
        return type.getTypeParameters();
    }

    /**
     * Looks up by original connector name and returns the first match, or null.
     */
    ConnectorType getConnector(String portName) {
        for (ConnectorType ct : getAllConnectors()) {
            if (ct.getOriginalConnector().getName().equals(portName)) {
                return ct;
            }
        }
        return null;
    }

    void addConfigItem(ConfigurationItem c) {
        configs.add(c);
        // The element takes the current owner node, so setNode must run first; otherwise the
        // element validates against no node and stays invalid.
        c.setNode(getNode());
    }

    void addConnector(ConnectorType connectorType) {
        connectors.add(connectorType);
        connectorType.setNode(getNode());
    }

    void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }
}
