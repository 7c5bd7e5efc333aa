/*
 * Builds an EndpointDefinition from a link element, reading name, description and direction from
 * attributes and the data type from the first nested type element.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;

import org.w3c.dom.Element;

final class EndpointDefinitionFactory {

    private EndpointDefinitionFactory() {
    }

    static EndpointDefinition getEndpoint(Element endpointDefinition, PluginParser typeProvider) {
        String name = endpointDefinition.getAttribute("name");
        String description = endpointDefinition.getAttribute("description");
        // Only is_input equal to "1" makes an input; anything else, including absence, makes an
        // output.
        IConnectorType.Direction direction =
                "1".equals(endpointDefinition.getAttribute("is_input"))
                        ? IConnectorType.Direction.IN : IConnectorType.Direction.OUT;

        // getElementsByTagName searches all descendants, so the first type element in document
        // order is taken; the link element must contain one.
        Element baseTypeDefinition = (Element) endpointDefinition.getElementsByTagName("type").item(0);
        // Shallow parsing is used here, so base classes of derived types are shared rather than
        // re-derived.
        if (baseTypeDefinition.hasAttribute("position")) {
            return new EndpointDefinition(name, description, direction,
                                          DataTypeParser.parseTypeParameter(baseTypeDefinition, true, typeProvider));
        } else {
            return new EndpointDefinition(name, description, direction,
                                          DataTypeParser.parseType(baseTypeDefinition, true, typeProvider));
        }
    }

}
