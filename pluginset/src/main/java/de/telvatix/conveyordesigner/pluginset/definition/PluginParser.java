/*
 * Reads a document whose root holds plugin elements and turns it into Plugin objects. Parsing runs
 * in a fixed order: every datatype element of every plugin is first indexed by name and then
 * resolved, lazily and recursively, through getDataType, so a type may refer to one declared later
 * or in another plugin. Only afterwards are node types built, and they look up data types through
 * this same parser. Resolved types are cached in dataTypes and reused, so each declared name maps
 * to one ConcreteType instance.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PluginParser {

    /**
     * Registry of resolved types by name; a type enters it before its parameters and bases are
     * parsed.
     */
    private final Map<String, ConcreteType> dataTypes = new HashMap<>();
    /**
     * Declarations indexed by name but not yet fully parsed; with duplicate names the later
     * element replaces the earlier one.
     */
    private final Map<String, Element> unparsed = new HashMap<>();
    private Element pluginDefinition;

    public PluginParser(Document pluginDescription) {
        pluginDefinition = pluginDescription.getDocumentElement();
    }

    public Collection<Plugin> parse() {
        // Keyed by plugin name so the second loop can find each Plugin again from its element.
        HashMap<String, Plugin> plugins = new HashMap<>();
        // Must run before the loops, since both look up data types by name.
        parseAllDataTypes();
        List<Element> pluginElements = XMLUtils.getElementsByPath(pluginDefinition, "plugin");
        for (Element p : pluginElements) {
            Plugin plugin = new Plugin(
                    p.getAttribute("name"),
                    p.getAttribute("description"),
                    p.getAttribute("company"),
                    p.getAttribute("version"));
            plugins.put(plugin.getName(), plugin);

            for (Element d : XMLUtils.getElementsByPath(p, "datatypes", "datatype")) {
                String name = d.getAttribute("name");
                plugin.addDataType(getDataType(name));
            }
        }
        // Node types are built in a second pass, after every Plugin object and its data type list
        // exist.
        for (Element p : pluginElements) {
            Plugin plugin = plugins.get(p.getAttribute("name"));
            for (Element n : XMLUtils.getElementsByPath(p, "nodetypes", "nodetype")) {
                plugin.addNodeType(new NodeType(n, this));
            }
        }
        return plugins.values();
    }

    private void parseAllDataTypes() {
        for (Element e : XMLUtils.getElementsByPath(pluginDefinition, "plugin", "datatypes", "datatype")) {
            unparsed.put(e.getAttribute("name"), e);
        }
        // The keys are copied into an array because parseSingleDataType removes entries from
        // unparsed while this loop runs; names already parsed by an earlier recursion are simply
        // returned from the cache.
        for (String name : unparsed.keySet().toArray(new String[]{})) {
            getDataType(name);
        }
    }

    private void parseSingleDataType(Element definition) {
        // this is a definition
        ConcreteType newType = new ConcreteType(
                definition.getAttribute("name"),
                getAttributeOrNull(definition, "description"));
        // Registering before parsing the parameters lets a definition that mentions its own name
        // resolve to this same object, which deriveWithParameters recognises by identity.
        dataTypes.put(newType.getName(), newType);

        for (Element parameter : XMLUtils.getElementsByPath(definition, "typeParameters", "type")) {
            if (parameter.hasAttribute("position")) {
                newType.addParameter(DataTypeParser.parseTypeParameter(parameter, false, this));
            } else {
                newType.addParameter(DataTypeParser.parseType(parameter, false, this));
            }
        }

        // base classes
        List<ConcreteType> baseClasses = new ArrayList<>();
        // getElementsByTagName searches all descendants; the path lookup below then takes only
        // type elements under superclasses.
        if (definition.getElementsByTagName("superclasses").getLength() != 0) {
            // the superclass is mentioned exactly like a parameter type
            // afaict, this means we can use the same parse routine
            // to determine parameter mapping, but a reference to an
            // existing concrete type instead of an unresolved type parameter.
            for (Element b : XMLUtils.getElementsByPath(definition, "superclasses", "type")) {
                String bname = b.getAttribute("name");
                // also, we _need_ to resolve the parameters right here - as
                // the _definition_ of the subclass is prominently attributed
                // to the subclass, but can make references to the superclass type
                // parameters.
                List<DataType> baseParameters = new ArrayList<>();
                for (Element parameter : XMLUtils.getElementsByPath(b, "typeParameters", "type")) {
                    if (parameter.hasAttribute("position")) {
                        baseParameters.add(DataTypeParser.parseTypeParameter(parameter, false, this));
                    } else {
                        baseParameters.add(DataTypeParser.parseType(parameter, false, this));
                    }
                }
                // A base without arguments is the registry instance itself; one with arguments
                // becomes a deep derived copy, so a base Box<T> written with argument Int becomes
                // Box<Int>.
                if (baseParameters.isEmpty()) {
                    baseClasses.add(getDataType(bname));
                } else {
                    baseClasses.add(DataTypeParser.deriveWithParameters(getDataType(bname), baseParameters, false));
                }
            }
        }
        // Base classes are set exactly once, even when empty, so getBaseClasses is non-null for
        // every fully parsed type.
        newType.setBaseClasses(baseClasses);
        // Removal marks the declaration done; getDataType already skips it because dataTypes is
        // checked first.
        unparsed.remove(newType.getName());
    }

    /**
     * Returns the cached type, parsing its declaration first if needed; an undeclared name throws
     * IllegalArgumentException.
     */
    public ConcreteType getDataType(String name) {
        if (!dataTypes.containsKey(name)) {
            if (!unparsed.containsKey(name)) {
                throw new IllegalArgumentException(String.format("Data type %1$s is not declared", name));
            }
            parseSingleDataType(unparsed.get(name));
        }
        return dataTypes.get(name);
    }

    private static String getAttributeOrNull(Element e, String attrName) {
        if (e.hasAttribute(attrName)) {
            return e.getAttribute(attrName);
        }
        return null;
    }

}
