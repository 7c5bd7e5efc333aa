/*
 * Turns type references in XML into DataType objects. parseType resolves a name through
 * PluginParser and, when the reference lists type arguments, builds a new ConcreteType with those
 * arguments substituted; parseTypeParameter builds a placeholder with its position and
 * constraints. The two recurse into each other, choosing by whether an element has a position
 * attribute. The shallow flag decides whether base classes are re-derived with the new arguments
 * or shared as they are.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

final class DataTypeParser {

    static ConcreteType parseType(Element e, boolean shallow, PluginParser typeResolver) {
        // this is a reference, either to a real, concrete type or one or more generic parameters
        // these only consist of a name plus a list of type parameters
        // here, we have to create the type parameters list
        ConcreteType template = typeResolver.getDataType(e.getAttribute("name"));
        List<DataType> parameters = new ArrayList<>();
        for (Element parameter : XMLUtils.getElementsByPath(e, "typeParameters", "type")) {
            if (parameter.hasAttribute("position")) {
                parameters.add(parseTypeParameter(parameter, shallow, typeResolver));
            } else {
                parameters.add(parseType(parameter, shallow, typeResolver));
            }
        }
        // With no arguments the registry instance itself is returned, so identity with other
        // references to the same name is kept.
        if (parameters.isEmpty()) {
            return template;
        }
        return deriveWithParameters(template, parameters, shallow);
    }

    static TypeParameter parseTypeParameter(Element e, boolean shallow, PluginParser typeResolver) {
        TypeParameter parameter = new TypeParameter(
                e.getAttribute("name"),
                getAttributeOrNull(e, "description"),
                Integer.parseInt(e.getAttribute("position")));
        // Each restrictedTo child becomes a constraint, itself either another placeholder or a
        // concrete type.
        for (Element restriction : XMLUtils.getElementsByPath(e, "restrictedTo")) {
            if (restriction.hasAttribute("position")) {
                parameter.addConstraint(parseTypeParameter(restriction, shallow, typeResolver));
            } else {
                parameter.addConstraint(parseType(restriction, shallow, typeResolver));
            }
        }
        return parameter;
    }

    private static String getAttributeOrNull(Element e, String attrName) {
        if (e.hasAttribute(attrName)) {
            return e.getAttribute(attrName);
        }
        return null;
    }

    /**
     * Substitutes arguments into a template by index. Example: a template List with parameters [T
     * at position 0] and newParameters [Int] yields a new List whose parameters are [Int]; a
     * nested parameter Box<T> becomes Box<Int> by recursing with the same arguments. The template
     * comes back unchanged when either list is empty.
     */
    static ConcreteType deriveWithParameters(ConcreteType template, List<DataType> newParameters, boolean shallow) {
        if (newParameters.isEmpty() || template.getParameters().isEmpty()) {
            return template;
        }
        ConcreteType derived = new ConcreteType(template.getName(), template.getDescription());
        for (DataType p : template.getParameters()) {
            if (p == template) {
                // this allows for easy 'recursive' definitions
                // as the recursion is not followed after a template
                // has been derived once
                derived.addParameter(template);
            } else if (p instanceof TypeParameter) {
                // The placeholder's position must be a valid index into newParameters.
                assert (((TypeParameter) p).getIndex() < newParameters.size());
                derived.addParameter(newParameters.get(((TypeParameter) p).getIndex()));
            } else if (p instanceof ConcreteType) {
                derived.addParameter(deriveWithParameters((ConcreteType) p, newParameters, shallow));
            }
        }
        List<ConcreteType> baseClasses = new ArrayList<>();
        // In deep mode base classes get the same substitution; shallow mode reuses the template's
        // base objects.
        if (!shallow) {
            for (ConcreteType base : template.getBaseClasses()) {
                baseClasses.add(deriveWithParameters(base, newParameters, false));
            }
        } else {
            for (ConcreteType base : template.getBaseClasses()) {
                baseClasses.add(base);
            }
        }
        // derived is a fresh object, so this is its single permitted setBaseClasses call.
        derived.setBaseClasses(baseClasses);
        return derived;
    }

    private DataTypeParser() {
    }
}
