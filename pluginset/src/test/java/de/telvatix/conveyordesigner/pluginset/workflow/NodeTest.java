/*
 * Checks nodes built from the Core description: their ids, type parameters, connectors and
 * configuration items as created. It covers how connecting nodes resolves type parameters and
 * refuses mismatched types, and how disconnecting releases a resolved type and notifies listeners.
 * It also checks when a node counts as valid. All node types are parsed once into a map keyed by
 * type name. Each test creates new nodes from that map, so nodes, connections and values are not
 * shared between tests.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.provider.PluginParserFactory;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.pluginset.parser.PluginDescriptionParserTest;
import de.telvatix.conveyordesigner.pluginset.parser.PluginList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Nodes of the stand-in's Core plugin, created through the registered node creators.
 */
public class NodeTest {

    /**
     * Filled once by loadTypes and then only read; a type name met twice keeps the last type
     * parsed.
     */
    private static final Map<String, INodeType> TYPES = new HashMap<>();

    @BeforeClass
    public static void loadTypes() throws Exception {
        try (InputStream in = new FileInputStream(PluginDescriptionParserTest.CORE)) {
            for (IPlugin p : PluginParserFactory.parsePluginStream(PluginList.class, in).getPlugins()) {
                for (INodeType t : p.getNodeTypes()) {
                    TYPES.put(t.getTypeName(), t);
                }
            }
        }
    }

    /**
     * An unknown name yields null from the map, which is passed on to the node creator as is.
     */
    private static INode create(String type) throws Exception {
        return NodeCreatorSupport.createNode(TYPES.get(type));
    }

    private static IOutputConnector out(INode node, String name) {
        return NodeSupport.getOutputConnector(node, name);
    }

    private static IInputConnector in(INode node, String name) {
        return NodeSupport.getInputConnector(node, name);
    }

    @Test
    public void createdNodeHasIdConnectorsParametersAndItems() throws Exception {
        INode source = create("Core.Source");
        // The registered creator builds this module's Node class.
        assertTrue(source instanceof Node);
        // Each created node gets a new id unless one is passed in, as with 42.
        assertNotEquals(source.getId(), create("Core.Source").getId());
        assertEquals(42, NodeCreatorSupport.createNode(TYPES.get("Core.Source"), 42).getId());

        assertEquals(1, source.getTypeParameterCount());
        // The base type holds the node's parameter itself as its item, not a resolved copy.
        IComplexType outType = (IComplexType) out(source, "out").getBaseType();
        assertEquals("List", outType.getName());
        assertSame(source.getTypeParameter(0), outType.getParameters().get(0));
        // an unconnected parameter stands for itself from the start (the editor's tooltip asks)
        assertSame(source.getTypeParameter(0), source.getTypeParameter(0).getType());

        // Three items; count and mode start at their defaults, 10 and fast.
        assertEquals(3, source.getConfigurationItemsCount());
        assertEquals("10", NodeSupport.getConfigItem(source, "count").getValue());
        assertEquals("fast", NodeSupport.getConfigItem(source, "mode").getValue());
    }

    @Test
    public void compatibleConnectionsResolveTypeParameters() throws Exception {
        INode source = create("Core.Source");
        INode filter = create("Core.Filter");
        INode sum = create("Core.Sum");
        // Sum takes a fixed List<Int32>, so the chain Source to Filter to Sum passes Int32 back
        // through Filter's parameter to Source's T.
        assertTrue(ConnectorSupport.connect(out(source, "out"), in(filter, "in")));
        assertTrue(ConnectorSupport.connect(out(filter, "out"), in(sum, "in")));

        // getType shows the resolved form, here Int32 and List<Int32>.
        assertEquals("Int32", TypeSupport.getFullName(source.getTypeParameter(0).getType()));
        assertEquals("List<Int32>", TypeSupport.getFullName(out(source, "out").getType()));
        assertEquals("List<Int32>", TypeSupport.getFullName(in(filter, "in").getType()));
    }

    @Test
    public void incompatibleConnectionIsRefused() throws Exception {
        INode count = create("Core.Count");
        INode filter = create("Core.Filter");
        // Int32 cannot feed a List<T>
        assertFalse(in(filter, "in").canConnectFrom(out(count, "count")));
        // A refused connect returns false and leaves neither end connected.
        assertFalse(ConnectorSupport.connect(out(count, "count"), in(filter, "in")));
        assertFalse(in(filter, "in").isConnected());
        assertFalse(out(count, "count").isConnected());
        // fixed types too: Int32 cannot feed a List<Int32>
        assertFalse(ConnectorSupport.connect(out(count, "count"), in(create("Core.Sum"), "in")));
    }

    @Test
    public void disconnectingReleasesResolvedType() throws Exception {
        INode source = create("Core.Source");
        INode sum = create("Core.Sum");
        // Sum's fixed List<Int32> resolves Source's T to Int32.
        ConnectorSupport.connect(out(source, "out"), in(sum, "in"));
        assertEquals("List<Int32>", TypeSupport.getFullName(out(source, "out").getType()));

        // Disconnecting from the input side removes the only link, so T stands for itself again
        // and the output reads List<T>.
        in(sum, "in").disconnect(out(source, "out"));
        assertEquals("List<T>", TypeSupport.getFullName(out(source, "out").getType()));
    }

    @Test
    public void outputReportsEveryDisconnect() throws Exception {
        INode source = create("Core.Source");
        INode first = create("Core.Filter");
        INode second = create("Core.Filter");
        // One output feeds two inputs.
        ConnectorSupport.connect(out(source, "out"), in(first, "in"));
        ConnectorSupport.connect(out(source, "out"), in(second, "in"));
        final List<PropertyChangeEvent> events = new ArrayList<>();
        // The listener is added after both connects, so only later changes are recorded.
        out(source, "out").addPropertyChangeListener("connected", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt);
            }
        });

        // Dropping one of two links fires exactly one connected event, although the output stays
        // connected through the other.
        in(first, "in").disconnect(out(source, "out"));
        assertEquals(1, events.size());
        assertTrue(out(source, "out").isConnected());
    }

    @Test
    public void nodeIsValidOnceConnectedAndConfigured() throws Exception {
        INode source = create("Core.Source");
        INode sum = create("Core.Sum");
        // target starts without a value and is invalid; a value makes the item valid, but Sum
        // stays invalid until its input is connected.
        IConfigItem target = NodeSupport.getConfigItem(sum, "target");
        assertFalse(target.isValid());
        target.setValue("/tmp/sum.txt");
        assertTrue(target.isValid());
        assertFalse(sum.isValid());

        ConnectorSupport.connect(out(source, "out"), in(sum, "in"));
        assertTrue(sum.isValid());
        // the source still lacks its input file
        assertFalse(source.isValid());
        // Once path is no longer fixed, its missing value no longer keeps the source invalid.
        NodeSupport.getConfigItem(source, "path").setFixed(false);
        assertTrue(source.isValid());
    }
}
