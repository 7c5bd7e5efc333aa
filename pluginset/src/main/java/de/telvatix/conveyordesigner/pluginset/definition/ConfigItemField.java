/*
 * Describes one configuration entry of a node type: name, description, a value kind, an optional
 * default, an optional flag and a list of allowed choices. It can be built from explicit values or
 * from a config_item XML element, and both paths map the textual type name to the Type enum
 * through fromTypeName.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemChoice;
import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.utils.UnaryOperation;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class ConfigItemField implements IConfigItemDefinition {

    private String name;
    private String description;
    private Type type;
    private String default_;
    private boolean optional_;
    private List<IConfigItemChoice> choices;

    ConfigItemField(String name, String type, String description, String default_, boolean optional) {
        this.name = name;
        this.description = description;
        this.type = fromTypeName(type);
        this.default_ = default_;
        this.optional_ = optional;
        // Without choices the list is the shared immutable empty list, so callers cannot add to
        // it.
        this.choices = Collections.emptyList();
    }

    ConfigItemField(Element element) {
        name = element.getAttribute("name");
        description = element.getAttribute("description");
        type = fromTypeName(element.getAttribute("type"));
        // Checking hasAttribute keeps default_ null when the attribute is absent, where
        // getAttribute alone would give an empty string.
        if (element.hasAttribute("default")) {
            default_ = element.getAttribute("default");
        }
        // Only the exact text "1" marks the item optional; a missing attribute or any other value
        // gives false.
        optional_ = "1".equals(element.getAttribute("optional"));
        // Each element found under the path choice becomes a ConfigChoice.
        choices = XMLUtils.getObjectsByPath(element, new UnaryOperation<Element, IConfigItemChoice>() {
            @Override
            public IConfigItemChoice apply(Element value) {
                return new ConfigChoice(value);
            }
        }, "choice");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getDefault() {
        return default_;
    }

    @Override
    public boolean isOptional() {
        return optional_;
    }

    public List<IConfigItemChoice> getChoices() {
        return choices;
    }

    /**
     * Normalises a type name before lookup: for example "ConfigFoo`1" loses the prefix to become
     * "Foo", loses everything from the backtick on, and is upper-cased to "FOO". A name that
     * matches no Type constant yields UNKNOWN instead of an exception.
     */
    private Type fromTypeName(String type) {
        // first, check if "Config" is included at the beginning
        if (type.startsWith("Config")) {
            type = type.substring("Config".length());
        }
        // strip generics here
        if (type.indexOf("`") != -1) {
            type = type.substring(0, type.indexOf("`"));
        }

        type = type.toUpperCase(Locale.ROOT);
        try {
            return Type.valueOf(type);
        } catch (IllegalArgumentException ex) {
            return Type.UNKNOWN;
        }
    }
}
