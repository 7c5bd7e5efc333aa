/*
 * Tests composite node types end to end on plugin sets created from a small inline plugin
 * description. Each test creates its own named set through AutomaticPluginSetInstaller and takes
 * the composites plugin from the set's plugin list. Most tests build the ScaledSource composite
 * with that plugin's creator. The tests check that the composite is kept across a fresh provider
 * factory, what the built type exposes, that bad ids and ports are refused, how nodes of the type
 * connect and validate, and that a workflow's composites element can be written and read back.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositeCreator;
import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.composites.ICompositeWriter;
import de.telvatix.conveyordesigner.composites.ISubNode;
import de.telvatix.conveyordesigner.composites.InvalidSubNodeIDException;
import de.telvatix.conveyordesigner.composites.UnknownPortNameException;
import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.pluginset.impl.PluginSetProvider;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.xml.XMLUtil;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

/**
 * Composite node types on plugin sets made from a small plugin description.
 */
public class CompositesTest {

    /**
     * Int32 and Text both derive from Object but not from each other, which is what lets TextSink,
     * whose parameter T is restricted to Text, refuse an Int32 output. Source has a path item with
     * no default, and Scale has a factor item defaulting to 2.
     */
    private static final String PLUGINS = "<plugins><plugin name='Core' description='Basic nodes' company='ACME' version='1.0'>"
            + "<datatypes><datatype name='Object'/>"
            + "<datatype name='Int32'><superclasses><type name='Object'/></superclasses></datatype>"
            + "<datatype name='Text'><superclasses><type name='Object'/></superclasses></datatype></datatypes>"
            + "<nodetypes>"
            + "<nodetype classname='Core.Source' displayname='Source' description='reads' section='input'>"
            + "<configurations><config_item name='path' type='ConfigFile' description='input file'/></configurations>"
            + "<links><link name='out' description='numbers' is_input='0'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.Scale' displayname='Scale' description='scales' section='processing'>"
            + "<configurations><config_item name='factor' type='ConfigInteger' description='factor' default='2'/></configurations>"
            + "<links><link name='in' description='numbers' is_input='1'><type name='Int32'/></link>"
            + "<link name='out' description='numbers' is_input='0'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.IntSink' displayname='IntSink' description='writes' section='output'>"
            + "<links><link name='in' description='numbers' is_input='1'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.TextSink' displayname='TextSink' description='writes' section='output'>"
            + "<typeParameters><type name='T' position='0'><restrictedTo name='Text'/></type></typeParameters>"
            + "<links><link name='in' description='text' is_input='1'><type name='T' position='0'/></link></links></nodetype>"
            + "</nodetypes></plugin></plugins>";

    /** A plugin set created as the program creates one; each test uses its own set name. */
    private static IPluginProvider pluginSet(String name) throws Exception {
        // Each call creates a new set; the distinct names keep tests from sharing stored
        // composites.
        return Lookup.getDefault().lookup(AutomaticPluginSetInstaller.class)
                .createPluginSet(name, "test set", new ByteArrayInputStream(PLUGINS.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns the first composites plugin of the set, or null if the list has none.
     */
    private static ICompositePlugin compositePlugin(IPluginProvider set) {
        for (IPlugin p : set.getPluginList().getPlugins()) {
            if (p instanceof ICompositePlugin) {
                return (ICompositePlugin) p;
            }
        }
        return null;
    }

    private static INodeType nodeType(IPluginProvider set, String name) {
        return PluginListSupport.getNodeType(set.getPluginList(), name);
    }

    /** Source.out feeds Scale.in; the composite exposes Scale.out and the items path and factor. */
    private static INodeType scaledSource(ICompositePlugin plugin) throws Exception {
        ICompositeCreator creator = plugin.getCompositeCreator();
        ISubNode source = creator.addNodeType(nodeType(plugin.getProvider(), "Core.Source"), 0, 0);
        ISubNode scale = creator.addNodeType(nodeType(plugin.getProvider(), "Core.Scale"), 100, 0);
        // Links sub nodes by id and port name. Source's out and Scale's in become internal, which
        // leaves Scale's out as the only open connector, while both config items stay open and are
        // exposed.
        creator.addInternalConnection(source.getId(), "out", scale.getId(), "in");
        creator.setName("ScaledSource");
        creator.setDescription("scaled numbers");
        return creator.getCompositeType();
    }

    private static List<String> connectorNames(INodeType type) {
        List<String> names = new ArrayList<>();
        for (IConnectorType ct : type.getConnectors()) {
            names.add(ct.getName());
        }
        return names;
    }

    private static List<String> itemNames(INodeType type) {
        List<String> names = new ArrayList<>();
        for (IConfigItemDefinition ci : type.getConfigurationItems()) {
            names.add(ci.getName());
        }
        return names;
    }

    /** The set's composites plugin keeps its types in composites/<set name> across a restart. */
    @Test
    public void pluginSetKeepsItsCompositesAfterRestart() throws Exception {
        ICompositePlugin plugin = compositePlugin(pluginSet("Restarted"));
        // Adding the type stores it with the set, so the fresh factory below can read it back.
        plugin.addNodeType(scaledSource(plugin));

        // a new provider factory reads the plugin sets from the config files, as at program start
        IPluginProvider again = null;
        // The factory builds new providers from the stored configuration; if several share the
        // name, the last one is kept.
        for (IPluginProvider p : new PluginSetProvider().getProviders()) {
            if ("Restarted".equals(p.getName())) {
                again = p;
            }
        }
        INodeType type = compositePlugin(again).getNodeTypes().iterator().next();
        assertEquals("ScaledSource", type.getTypeName());
        assertEquals(Arrays.asList("out"), connectorNames(type));
        // Items come in sub node order: Source's path before Scale's factor.
        assertEquals(Arrays.asList("path", "factor"), itemNames(type));
    }

    /** The creator builds a composite type from sub nodes and internal connections. */
    @Test
    public void creatorBuildsCompositeType() throws Exception {
        INodeType type = scaledSource(compositePlugin(pluginSet("Created")));
        assertEquals("ScaledSource", type.getDisplayName());
        assertEquals("scaled numbers", type.getDescription());
        assertEquals(Arrays.asList("out"), connectorNames(type));
        assertEquals(Arrays.asList("path", "factor"), itemNames(type));

        // its edit panel in the Create composites dialog shows the valid name in the usual colour
        assertTrue(((CompositeNodeType) type).isValid());
        // Checks only the panel's direct children; red text would mark an invalid name.
        for (Component c : new CompositeNodeEditPanel((CompositeNodeType) type).getComponents()) {
            if (c instanceof JTextField) {
                assertNotEquals(Color.red, c.getForeground());
            }
        }
    }

    /** A sub node id or port name the composite does not have is refused. */
    @Test
    public void creatorRefusesUnknownSubNodeOrPort() throws Exception {
        IPluginProvider set = pluginSet("Refusing");
        ICompositeCreator creator = compositePlugin(set).getCompositeCreator();
        creator.addNodeType(nodeType(set, "Core.Source"), 0, 0);
        creator.addNodeType(nodeType(set, "Core.Scale"), 100, 0);
        // After two additions the sub node ids are 1 and 2, so id 3 is unknown. Source has no port
        // named in, so the second call is refused for its port name.
        assertThrows(InvalidSubNodeIDException.class, () -> creator.addInternalConnection(1, "out", 3, "in"));
        assertThrows(UnknownPortNameException.class, () -> creator.addInternalConnection(1, "in", 2, "in"));
    }

    /**
     * A composite node exposes the mapped connector and the open items, connects with the
     * type checks of plugin nodes, its configuration reaches its sub nodes, and it is valid as a
     * plugin node would be.
     */
    @Test
    public void compositeNodeWorksLikePluginNode() throws Exception {
        IPluginProvider set = pluginSet("Nodes");
        CompositeNodeType type = (CompositeNodeType) scaledSource(compositePlugin(set));
        // Nested type 1 is Scale; fixing its factor to 3 removes that item from what a node of the
        // composite exposes, leaving only path.
        for (ConfigurationItem ci : type.getNestedTypes().get(1).getAllConfigurationItems()) {
            ci.setFixedValue("3");
        }
        INode node = NodeCreatorSupport.createNode(type);

        assertEquals(1, node.getConfigurationItemsCount());
        IConfigItem path = node.getConfigurationItems().get(0);
        assertEquals("path", path.getItemType().getName());
        path.setValue("/data/in.csv");
        IOutputConnector out = NodeSupport.getOutputConnector(node, "out");
        // The composite's out shadows the internal Scale node's out; following Scale's in back
        // along its connection reaches the internal Source node.
        INode scale = ((ExternalConnector) out).getShadowedConnector().getNode();
        INode source = NodeSupport.getInputConnector(scale, "in").getConnectedEndpoints().get(0).getNode();
        // Both the fixed value and the value set on the composite node reach the internal nodes'
        // items.
        assertEquals("3", NodeSupport.getConfigItem(scale, "factor").getValue());
        assertEquals("/data/in.csv", NodeSupport.getConfigItem(source, "path").getValue());

        // the editor asks canConnectFrom before it connects
        IInputConnector intIn = NodeSupport.getInputConnector(NodeCreatorSupport.createNode(nodeType(set, "Core.IntSink")), "in");
        IInputConnector textIn = NodeSupport.getInputConnector(NodeCreatorSupport.createNode(nodeType(set, "Core.TextSink")), "in");
        // TextSink's T must be a Text, so an Int32 output fails its constraint; IntSink takes
        // Int32 directly.
        assertFalse(textIn.canConnectFrom(out));
        assertTrue(intIn.canConnectFrom(out));
        assertTrue(ConnectorSupport.connect(out, intIn));
        // The sink sees the composite node, not the internal Scale node, at the other end of the
        // connection.
        assertSame(node, intIn.getConnectedEndpoints().get(0).getNode());
        // valid once the mapped connector is connected and the open item holds a value
        assertTrue(node.isValid());
        // An empty path makes the open item invalid, and the node reports it.
        path.setValue("");
        assertFalse(node.isValid());

        // with path fixed too, the internal connection makes Source valid while the node is set up
        for (ConfigurationItem ci : type.getNestedTypes().get(0).getAllConfigurationItems()) {
            // Nested type 0 is Source; fixing path as well leaves the composite with no open
            // items.
            ci.setFixedValue("/data/in.csv");
        }
        INode closed = NodeCreatorSupport.createNode(type);
        // Still invalid, because out is not yet connected.
        assertFalse(closed.isValid());
        IInputConnector sinkIn = NodeSupport.getInputConnector(NodeCreatorSupport.createNode(nodeType(set, "Core.IntSink")), "in");
        assertTrue(ConnectorSupport.connect(NodeSupport.getOutputConnector(closed, "out"), sinkIn));
        // Connecting the only open connector is all that was missing.
        assertTrue(closed.isValid());
    }

    /** The composites of a workflow are written into its composites element and read back. */
    @Test
    public void writerAndLocalPluginRoundTrip() throws Exception {
        IPluginProvider set = pluginSet("RoundTrip");
        ICompositeManager manager = Lookup.getDefault().lookup(ICompositeManager.class);
        // A null element gives a local plugin with no composites yet; the reread below passes the
        // composites element read from the file instead.
        ICompositePlugin local = manager.getLocalPlugin(set, null);
        local.addNodeType(scaledSource(local));

        // Builds a graph document, appends the composites element written for the local plugin,
        // writes it to bytes and parses it back, as saving and opening a workflow file would.
        Document doc = XMLUtil.createDocument("graph", null, null, null);
        doc.getDocumentElement().appendChild(Lookup.getDefault().lookup(ICompositeWriter.class).writeTo(doc, local));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        XMLUtil.write(doc, file, "UTF-8");
        Document read = XMLUtil.parse(new InputSource(new ByteArrayInputStream(file.toByteArray())), false, false, null, null);

        ICompositePlugin reread = manager.getLocalPlugin(set, XMLUtils.getFirstChild(read.getDocumentElement(), "composites"));
        CompositeNodeType type = (CompositeNodeType) reread.getNodeTypes().iterator().next();
        assertEquals("ScaledSource", type.getName());
        assertEquals("scaled numbers", type.getDescription());
        // Two nested types and one internal connection: Source, Scale and the link between them.
        assertEquals(2, type.getNestedTypes().size());
        assertEquals(1, type.getInternalConnections().size());
        assertEquals(Arrays.asList("out"), connectorNames(type));
        assertEquals(Arrays.asList("path", "factor"), itemNames(type));
    }
}
