/*
 * Describes one node kind read from a nodetype element: its class name, display name, description,
 * section, type parameters, configuration items and connectors. The constructor reads the
 * attributes and then builds the three lists from child paths, passing the shared PluginParser so
 * every type reference resolves against the declared data types. Two node types are equal when
 * their class names are equal, whatever their other fields hold.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.utils.UnaryOperation;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class NodeType implements INodeType {

    private String typeName;
    private String displayName;
    private String description;
    private NodeSection section;
    private List<ConfigItemField> config_items;
    private List<EndpointDefinition> links;
    private List<TypeParameter> parameters;

    NodeType(Element n, final PluginParser typeProvider) {
        typeName = n.getAttribute("classname");
        displayName = n.getAttribute("displayname");
        description = n.getAttribute("description");
        // The section text is upper-cased to match a NodeSection constant; Enum.valueOf throws
        // IllegalArgumentException when none matches.
        section = NodeSection.valueOf(n.getAttribute("section").toUpperCase());

        // Node type parameters are parsed with shallow false, so base classes of derived
        // constraint types receive the substituted arguments; connectors below are parsed shallow
        // instead.
        parameters = XMLUtils.getObjectsByPath(n,
                                               new UnaryOperation<Element, TypeParameter>() {
            @Override
            public TypeParameter apply(Element value) {
                return DataTypeParser.parseTypeParameter(value, false, typeProvider);
            }
        },
                                               "typeParameters", "type");
        config_items = XMLUtils.getObjectsByPath(n,
                                                 new UnaryOperation<Element, ConfigItemField>() {
            @Override
            public ConfigItemField apply(Element value) {
                return new ConfigItemField(value);
            }
        },
                                                 "configurations", "config_item");
        // Each link becomes an EndpointDefinition through EndpointDefinitionFactory, which reads
        // direction and type from the element.
        links = XMLUtils.getObjectsByPath(n,
                                          new UnaryOperation<Element, EndpointDefinition>() {
            @Override
            public EndpointDefinition apply(Element value) {
                return EndpointDefinitionFactory.getEndpoint(value, typeProvider);
            }
        },
                                          "links", "link");
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public NodeSection getSection() {
        return section;
    }

    /**
     * These setters change description and section after parsing; neither field affects equals or
     * hashCode.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSection(NodeSection section) {
        this.section = section;
    }

    public List<ConfigItemField> getConfigurationItems() {
        return config_items;
    }

    public List<TypeParameter> getTypeParameters() {
        return parameters;
    }

    /**
     * The name reported here is the display name, not the class name used for equality.
     */
    public String getName() {
        return getDisplayName();
    }

    public List<EndpointDefinition> getConnectors() {
        return links;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only typeName is hashed, matching what equals compares.
        hash = 19 * hash + Objects.hashCode(typeName);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals a plain NodeType.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NodeType other = (NodeType) obj;
        return Objects.equals(typeName, other.typeName);
    }

}
