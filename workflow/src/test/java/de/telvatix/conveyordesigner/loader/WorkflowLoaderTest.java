/*
 * Tests WorkflowLoader against a plugin set installed once from the plugins.xml resource. One test
 * builds a workflow with plugin-set nodes, a composite node, user-editable items and links, then
 * exports it through the workflow node's XML exporter into a memory file. It loads the file back
 * and compares a text rendering of both workflows. The other tests write hand-made graph files and
 * check that loading stops with the expected exception class and with a message naming the faulty
 * part.
 */
package de.telvatix.conveyordesigner.loader;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginSupport;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.IXMLExporter;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.w3c.dom.Document;

public class WorkflowLoaderTest {

    /**
     * Shared by every test; its name, LoaderTest, is the one the hand-written graphs put in their
     * service attribute.
     */
    private static IPluginProvider provider;

    @BeforeClass
    public static void installPluginSet() throws Exception {
        // Installs the set under the name LoaderTest, so load finds it by the saved service name
        // without a provider being passed.
        provider = Lookup.getDefault().lookup(AutomaticPluginSetInstaller.class)
                .createPluginSet("LoaderTest", "plugin set of the loader test", WorkflowLoaderTest.class.getResourceAsStream("plugins.xml"));
    }

    /**
     * Saves a workflow as WorkflowDataObject.write does and loads it back.
     */
    @Test
    public void savedWorkflowLoadsBackUnchanged() throws Exception {
        // A composite Wrapped built around one Core.Source node, whose output out is exposed as
        // items; the second link below uses that name.
        String compositesXml = "<composites><composite name=\"Wrapped\" description=\"a wrapped source\">"
                + "<node id=\"1\" x=\"20\" y=\"20\" type=\"Core.Source\"><configuration_item name=\"path\" value=\"/x\"/>"
                + "<configuration_item name=\"count\" mappedName=\"n\" description=\"max\"/>"
                + "<connector name=\"out\" mappedName=\"items\" description=\"items\"/></node></composite></composites>";
        // The same call the loader makes with a file's composites element, so the saved workflow
        // carries this composite.
        ICompositePlugin local = Lookup.getDefault().lookup(ICompositeManager.class).getLocalPlugin(provider,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(compositesXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        Workflow wf = new Workflow(provider, local);
        wf.setName("Demo");
        wf.setDescription("round trip");
        // Nodes come from both sources the loader searches, the plugin list and the workflow's
        // composites, so both lookups are exercised on reading.
        INode source = addNode(wf, PluginListSupport.getNodeType(provider.getPluginList(), "Core.Source"), "reader", 40, 60);
        NodeSupport.getConfigItem(source, "path").setValue("/data/in.csv");
        IConfigItem count = NodeSupport.getConfigItem(source, "count");
        // The loader restores fixed=false, the label and the description only when it finds a
        // user_name attribute, so this item covers that branch.
        count.setFixed(false);
        count.setUserLabel("limit");
        count.setUserDescription("how many items");
        INode sink = addNode(wf, PluginListSupport.getNodeType(provider.getPluginList(), "Core.Sink"), "writer", 200, 60);
        NodeSupport.getConfigItem(sink, "target").setValue("out.txt");
        INode wrapped = addNode(wf, PluginSupport.getNodeType(local, "Wrapped"), "wrapped", 40, 200);
        NodeSupport.getConfigItem(wrapped, "count").setValue("5");
        INode sink2 = addNode(wf, PluginListSupport.getNodeType(provider.getPluginList(), "Core.Sink"), "writer2", 200, 200);
        wf.addConnection(new Connection(NodeSupport.getOutputConnector(source, "out"), NodeSupport.getInputConnector(sink, "in")));
        wf.addConnection(new Connection(NodeSupport.getOutputConnector(wrapped, "items"), NodeSupport.getInputConnector(sink2, "in")));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Produces the graph element the same way a save does, so the test reads what the editor
        // would write.
        new WorkflowNode(wf).getLookup().lookup(IXMLExporter.class).exportNode(doc);
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("workflow.xml");
        try (OutputStream os = file.getOutputStream()) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(os));
        }
        // The one-argument load, so the plugin set must be found through the file's service
        // attribute.
        Workflow loaded = WorkflowLoader.load(file);

        // Guards the next comparison: the original has a deduced Int32 parameter, and
        // typeParameters are not read back, so equality shows that connecting the links deduced it
        // again.
        assertTrue(describe(wf), describe(wf).contains("<Int32>"));
        assertEquals(describe(wf), describe(loaded));
        // The composite's type must be available again from the loaded workflow's own composites.
        assertNotNull(PluginSupport.getNodeType(loaded.getLookup().lookup(ICompositePlugin.class), "Wrapped"));
    }

    @Test
    public void unknownPluginSetIsRefused() throws Exception {
        // The graph has no composites element and no nodes, so the unknown service name is the
        // only possible cause of failure.
        assertRefused("<graph name=\"g\" description=\"\" service=\"NoSuchSet\"><nodes/><links/></graph>",
                InvalidProviderException.class, "NoSuchSet");
    }

    @Test
    public void unknownNodeTypeIsRefused() throws Exception {
        // The type is in neither the plugin list nor the empty composites element, so loadNode
        // throws before any link is read.
        assertRefused("<graph name=\"g\" description=\"\" service=\"LoaderTest\"><composites/><nodes>"
                + "<node id=\"900\" name=\"\" type=\"Core.Missing\" x=\"0\" y=\"0\"/></nodes><links/></graph>",
                UnknownNodeTypeException.class, "Core.Missing");
    }

    @Test
    public void unknownConnectorIsRefused() throws Exception {
        // Both nodes are valid, so only findConnector's output lookup fails: Core.Source has no
        // output named nope.
        assertRefused("<graph name=\"g\" description=\"\" service=\"LoaderTest\"><composites/><nodes>"
                + "<node id=\"901\" name=\"\" type=\"Core.Source\" x=\"0\" y=\"0\"/>"
                + "<node id=\"902\" name=\"\" type=\"Core.Sink\" x=\"0\" y=\"0\"/></nodes>"
                + "<links><link from_node=\"901\" from_connector=\"nope\" to_node=\"902\" to_connector=\"in\"/></links></graph>",
                InvalidConnectorException.class, "nope");
    }

    /**
     * createNode without an id draws a fresh one, unlike the loader, which passes the saved id.
     */
    private static INode addNode(Workflow wf, INodeType type, String name, int x, int y) throws Exception {
        INode node = NodeCreatorSupport.createNode(type);
        node.setName(name);
        node.setLocation(new Point(x, y));
        wf.addNode(node);
        return node;
    }

    /**
     * Everything the workflow file keeps, nodes ordered by id and links sorted.
     */
    private static String describe(Workflow wf) {
        // The TreeMap orders nodes by id, so both renderings list them in the same order whatever
        // order getNodes yields.
        Map<Long, INode> nodes = new TreeMap<>();
        for (INode n : wf.getNodes()) {
            nodes.put(n.getId(), n);
        }
        // The first line holds name, description and plugin set name, the three graph attributes
        // the loader reads.
        StringBuilder sb = new StringBuilder(wf.getName() + "|" + wf.getDescription() + "|" + wf.getLookup().lookup(IPluginProvider.class).getName() + "\n");
        for (INode n : nodes.values()) {
            sb.append(String.format("%d %s %s %s", n.getId(), n.getNodeType().getTypeName(), n.getName(), n.getLocation()));
            for (IConfigItem ci : n.getConfigurationItems()) {
                // Each item renders as name=value/fixed/label/description, so a lost user label or
                // a wrong fixed flag changes the string.
                sb.append(String.format(" %s=%s/%s/%s/%s", ci.getItemType().getName(), ci.getValue(), ci.isFixed(), ci.getUserLabel(), ci.getUserDescription()));
            }
            // Deduced type parameters, shown as <full name>, for example <Int32> on the plain
            // source.
            for (IParameter p : n.getTypeParameters()) {
                sb.append(" <").append(TypeSupport.getFullName(p.getType())).append('>');
            }
            sb.append('\n');
        }
        List<String> links = new ArrayList<>();
        for (Connection c : wf.getConnections()) {
            links.add(c.getSourceConnector().getNode().getId() + "." + c.getSourceConnector().getName() + "->"
                    + c.getTargetConnector().getNode().getId() + "." + c.getTargetConnector().getName());
        }
        // Sorted, so the order in which connections are added or returned does not affect the
        // comparison.
        Collections.sort(links);
        return sb.append(links).toString();
    }

    /**
     * Writes the bytes as given, without going through the exporter, so broken or incomplete files
     * can be fed to the loader.
     */
    private static void assertRefused(String xml, Class<? extends Exception> expected, String named) throws Exception {
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("broken.xml");
        try (OutputStream os = file.getOutputStream()) {
            os.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        try {
            WorkflowLoader.load(file);
            // fail throws an AssertionError, which is an Error and not an Exception, so the catch
            // below does not swallow it.
            fail("loaded without " + expected.getSimpleName());
        } catch (Exception ex) {
            // Compares exact classes, so a subclass or a wrapping exception also fails the test.
            assertEquals(expected, ex.getClass());
            assertTrue(ex.getMessage(), ex.getMessage().contains(named));
        }
    }
}
