/*
 * Checks that the plugin parser reads the Core description at CORE into plugins, data types, node
 * types, configuration items and connectors. It also checks that the parser refuses an XML
 * document of another kind with UnsupportedPluginFormatException. Other tests share the CORE path
 * to load the same description.
 */
package de.telvatix.conveyordesigner.pluginset.parser;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;
import de.telvatix.conveyordesigner.datamodel.provider.PluginParserFactory;
import de.telvatix.conveyordesigner.pluginset.definition.ConcreteType;
import de.telvatix.conveyordesigner.pluginset.definition.ConfigItemField;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;
import de.telvatix.conveyordesigner.pluginset.definition.NodeType;
import de.telvatix.conveyordesigner.pluginset.definition.Plugin;
import de.telvatix.conveyordesigner.pluginset.definition.TypeParameter;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.*;

public class PluginDescriptionParserTest {

    /** Plugin description of the stand-in Conveyor installation. */
    public static final String CORE = "../stubs/conveyor/plugins/core.xml";

    @Test
    public void parsesPluginWithTypesItemsAndLinks() throws Exception {
        PluginList list;
        // try-with-resources closes the file even when parsing throws.
        try (InputStream in = new FileInputStream(CORE)) {
            list = PluginParserFactory.parsePluginStream(PluginList.class, in);
        }
        // The cast reaches the parser's own Plugin class, whose types expose parameters and base
        // classes.
        Plugin core = (Plugin) list.getPlugins().get(0);
        assertEquals("Core", core.getName());

        // The loop keeps the last data type named List; if there is none this stays null and the
        // next assertion fails.
        ConcreteType listType = null;
        for (ConcreteType t : core.getDataTypes()) {
            if (t.getName().equals("List")) {
                listType = t;
            }
        }
        assertTrue(listType.getParameters().get(0) instanceof TypeParameter);
        assertEquals("Object", listType.getBaseClasses().get(0).getName());

        // Relies on the node type collection yielding Core.Source first.
        NodeType source = core.getNodeTypes().iterator().next();
        assertEquals("Core.Source", source.getTypeName());
        assertEquals(NodeSection.INPUT, source.getSection());
        // Source's single type parameter is constrained to Object.
        assertEquals("Object", source.getTypeParameters().get(0).getConstraints().get(0).getName());

        // Items are taken by index: the second is an optional integer defaulting to 10, and the
        // third an enumeration whose second choice has value exact and description Exact.
        ConfigItemField count = source.getConfigurationItems().get(1);
        assertEquals(IConfigItemDefinition.Type.INTEGER, count.getType());
        assertEquals("10", count.getDefault());
        assertTrue(count.isOptional());
        ConfigItemField mode = source.getConfigurationItems().get(2);
        assertEquals(IConfigItemDefinition.Type.ENUMERATION, mode.getType());
        assertEquals("exact", mode.getChoices().get(1).getValue());
        assertEquals("Exact", mode.getChoices().get(1).getDescription());

        // The first connector is a List whose item refers to Source's type parameter at position
        // 0.
        EndpointDefinition out = source.getConnectors().get(0);
        assertEquals("List", out.getType().getName());
        assertTrue(out.refersToParameterPosition(0));
    }

    @Test
    public void refusesOtherDocuments() throws Exception {
        // A workflow graph element instead of a plugins root.
        InputStream workflow = new ByteArrayInputStream("<graph name=\"Demo\"/>".getBytes(StandardCharsets.UTF_8));
        try {
            PluginParserFactory.parsePluginStream(PluginList.class, workflow);
            // Reached only if the parser accepted the document.
            fail();
        } catch (UnsupportedPluginFormatException ex) {
        }
    }
}
