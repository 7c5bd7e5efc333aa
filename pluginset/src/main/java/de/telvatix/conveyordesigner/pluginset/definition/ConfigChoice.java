/*
 * Holds one choice of a config item: value and description are read once from a DOM element's
 * attributes and never change afterwards.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemChoice;

import org.w3c.dom.Element;

/**
 * One choice element of a config item: its value and description attributes.
 */
public class ConfigChoice implements IConfigItemChoice {

    private final String value;
    private final String description;

    /**
     * An absent attribute yields an empty string, as Element.getAttribute returns one rather than
     * null.
     */
    ConfigChoice(Element choice) {
        value = choice.getAttribute("value");
        description = choice.getAttribute("description");
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
