/*
 * Tests the datanodes layer against a small plugin set built once from inline plugin XML. One test
 * exports a two-node workflow to a DOM and checks its nodes, configuration items and links.
 * Another drives the node configuration dialog through a DialogDisplayer that plays the user, to
 * save and undo a rename. The rest read and write ItemEditor widgets directly to check which
 * values are stored and which are refused. All tests share the set from createPluginSet, but each
 * builds its own workflow and nodes. The widget tests locate editors by child index, so reordering
 * an editor's children breaks them.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.IXMLExporter;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.Assert.*;

/**
 * The tree nodes of a workflow writing it for saving, and the configuration dialog's item editor.
 */
public class WorkflowNodesTest {

    /**
     * Int32 is declared a subtype of Object. Source has one Int32 output. Scale has an integer
     * item, an optional string item and one Int32 input. Tune has double, string, enumeration and
     * file items, with defaults on all but the file item, which the value tests rely on.
     */
    private static final String PLUGINS = "<plugins><plugin name='Core' description='Basic nodes' company='ACME' version='1.0'>"
            + "<datatypes><datatype name='Object'/>"
            + "<datatype name='Int32'><superclasses><type name='Object'/></superclasses></datatype></datatypes>"
            + "<nodetypes>"
            + "<nodetype classname='Core.Source' displayname='Source' description='reads' section='input'>"
            + "<links><link name='out' description='numbers' is_input='0'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.Scale' displayname='Scale' description='scales' section='processing'>"
            + "<configurations><config_item name='factor' type='ConfigInteger' description='factor' default='2'/>"
            + "<config_item name='label' type='ConfigString' description='label' optional='1'/></configurations>"
            + "<links><link name='in' description='numbers' is_input='1'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.Tune' displayname='Tune' description='tunes' section='processing'>"
            + "<configurations><config_item name='ratio' type='ConfigDouble' description='ratio' default='0.5'/>"
            + "<config_item name='caption' type='ConfigString' description='caption' default='none'/>"
            + "<config_item name='mode' type='ConfigEnumeration' description='mode' default='fast'>"
            + "<choice value='fast' description='Fast'/><choice value='exact' description='Exact'/></config_item>"
            + "<config_item name='input' type='ConfigFile' description='input file'/></configurations></nodetype>"
            + "</nodetypes></plugin></plugins>";

    /**
     * Answers the configuration dialog as a user renaming the node and pressing Save, if Save is
     * enabled; the platform's dialogs need a display.
     */
    @ServiceProvider(service = DialogDisplayer.class, position = 1)
    public static class RenamingUser extends DialogDisplayer {

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Assumes the dialog message is a panel whose first child is the NodeNameEditor, and
            // that the name text field is that editor's second child.
            NodeNameEditor nameEditor = (NodeNameEditor) ((JPanel) descriptor.getMessage()).getComponent(0);
            ((JTextField) nameEditor.getComponent(1)).setText("renamed");
            // Save is taken to be the first option. If it is disabled the answer is a plain close,
            // so nothing is committed and the rename test then fails on its name check.
            JButton save = (JButton) descriptor.getOptions()[0];
            if (!save.isEnabled()) {
                return NotifyDescriptor.CLOSED_OPTION;
            }
            // doClick runs Save's action listeners synchronously, before the button is returned as
            // the chosen option.
            save.doClick();
            return save;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // Any createDialog call ends the test with an exception.
            throw new UnsupportedOperationException();
        }
    }

    private static IPluginProvider set;

    @BeforeClass
    public static void createPluginSet() throws Exception {
        // Set before the tests build any widgets, so they can be created without a display.
        System.setProperty("java.awt.headless", "true");
        // The set is created once for the whole class under the name "WorkflowNodes", which the
        // export test later expects as the graph's service attribute.
        set = Lookup.getDefault().lookup(AutomaticPluginSetInstaller.class)
                .createPluginSet("WorkflowNodes", "test set", new ByteArrayInputStream(PLUGINS.getBytes(StandardCharsets.UTF_8)));
    }

    private static INode node(String type) throws Exception {
        // Looks the type up by class name, such as "Core.Scale", in the set's plugin list and
        // creates a fresh node of that type.
        return NodeCreatorSupport.createNode(PluginListSupport.getNodeType(set.getPluginList(), type));
    }

    /** The workflow node writes the graph with its nodes, values, user labels and links. */
    @Test
    public void workflowNodeExportsNodesAndLinks() throws Exception {
        // Unlike the rename test, this workflow is given the composite manager's local plugin for
        // the set as its second argument.
        Workflow wf = new Workflow(set, Lookup.getDefault().lookup(ICompositeManager.class).getLocalPlugin(set, null));
        wf.setName("Demo");
        wf.setDescription("two nodes");
        INode source = node("Core.Source");
        source.setName("numbers");
        source.setLocation(new Point(40, 60));
        wf.addNode(source);
        INode scale = node("Core.Scale");
        scale.setLocation(new Point(240, 60));
        NodeSupport.getConfigItem(scale, "factor").setValue("5");
        IConfigItem label = NodeSupport.getConfigItem(scale, "label");
        // The optional label item is made open and given a user label; the export must write that
        // label as user_name.
        label.setFixed(false);
        label.setUserLabel("caption");
        label.setUserDescription("shown above");
        wf.addNode(scale);
        // Links Source.out to Scale.in; both ends carry Int32.
        wf.addConnection(new Connection(NodeSupport.getOutputConnector(source, "out"), NodeSupport.getInputConnector(scale, "in")));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The exporter is taken from the WorkflowNode's lookup, and exportNode must leave the
        // graph as the document element of doc.
        new WorkflowNode(wf).getLookup().lookup(IXMLExporter.class).exportNode(doc);

        Element graph = doc.getDocumentElement();
        assertEquals("Demo", graph.getAttribute("name"));
        assertEquals("WorkflowNodes", graph.getAttribute("service"));
        List<Element> nodes = XMLUtils.getElementsByPath(graph, "nodes", "node");
        assertEquals(2, nodes.size());
        Element first = nodes.get(0);
        // Ids are compared with the nodes' own getId values instead of fixed numbers.
        assertEquals(String.valueOf(source.getId()), first.getAttribute("id"));
        assertEquals("numbers", first.getAttribute("name"));
        assertEquals("Core.Source", first.getAttribute("type"));
        // x comes from the location (40, 60) set on the source above.
        assertEquals("40", first.getAttribute("x"));
        List<Element> items = XMLUtils.getElementsByPath(nodes.get(1), "configuration_items", "configuration_item");
        // Both of Scale's items are expected, with factor first and label second.
        assertEquals(2, items.size());
        assertEquals("5", items.get(0).getAttribute("value"));
        assertEquals("caption", items.get(1).getAttribute("user_name"));
        List<Element> links = XMLUtils.getElementsByPath(graph, "links", "link");
        assertEquals(1, links.size());
        assertEquals(String.valueOf(source.getId()), links.get(0).getAttribute("from_node"));
        assertEquals("out", links.get(0).getAttribute("from_connector"));
        assertEquals(String.valueOf(scale.getId()), links.get(0).getAttribute("to_node"));
        assertEquals("in", links.get(0).getAttribute("to_connector"));
    }

    /** A rename alone can be saved in the configuration dialog, marks the workflow modified and is undone. */
    @Test
    public void renameAloneIsSavedAndUndone() throws Exception {
        // No composite plugin is needed here. The undo history and the changed flag are cleared,
        // so the only edit and the only change come from the dialog.
        Workflow wf = new Workflow(set, null);
        INode scale = node("Core.Scale");
        String oldName = scale.getName();
        wf.addNode(scale);
        wf.getUndoManager().discardAllEdits();
        wf.setChanged(false);

        // The dialog is answered by RenamingUser, which types "renamed" and presses Save.
        new EditNodeConfigurationAction(scale, wf.getUndoManager()).actionPerformed(null);
        assertEquals("renamed", scale.getName());
        assertTrue(wf.isChanged());

        // A single undo must restore the old name, so the rename has to be recorded as one
        // undoable edit.
        wf.getUndoManager().undo();
        assertEquals(oldName, scale.getName());
    }

    /** The value editor in an item's panel of the dialog. */
    private static Component valueField(ItemEditor editor) {
        // Assumes the ItemEditor's fifth child is a panel whose first child is the value editor.
        // The tests expect a text field for numbers and strings, a combo box for enumerations, and
        // a panel holding the path field as its second child for files.
        return ((JPanel) editor.getComponent(4)).getComponent(0);
    }

    /** A value set back to the type's default is saved over the stored one, and a typed path counts. */
    @Test
    public void defaultValueAndTypedPathAreSaved() throws Exception {
        // Each row names a type, an item and that item's declared default. The value is changed to
        // 7 and the field is then set back to the default, which must end up stored; for example,
        // factor goes 2, then 7, then 2.
        for (String[] c : new String[][]{{"Core.Scale", "factor", "2"}, {"Core.Tune", "ratio", "0.5"}, {"Core.Tune", "caption", "none"}}) {
            IConfigItem item = NodeSupport.getConfigItem(node(c[0]), c[1]);
            item.setValue("7");
            ItemEditor editor = new ItemEditor(item);
            ((JTextField) valueField(editor)).setText(c[2]);
            editor.commitEdit();
            assertEquals(c[1], c[2], item.getValue());
        }
        INode tune = node("Core.Tune");
        IConfigItem mode = NodeSupport.getConfigItem(tune, "mode");
        mode.setValue("exact");
        ItemEditor editor = new ItemEditor(mode);
        ((JComboBox) valueField(editor)).setSelectedIndex(1);
        editor.commitEdit();
        assertEquals("fast", mode.getValue());

        IConfigItem input = NodeSupport.getConfigItem(tune, "input");
        editor = new ItemEditor(input);
        // The file item starts without a value, and a fresh editor must report an error; typing a
        // path must clear it.
        assertNotNull(editor.getValidationError());
        ((JTextField) ((JPanel) valueField(editor)).getComponent(1)).setText("/data/in.csv");
        assertNull(editor.getValidationError());
        editor.commitEdit();
        // The stored value must be the absolute form of the typed path; java.io.File computes the
        // expectation so it follows the running platform's path rules.
        assertEquals(new File("/data/in.csv").getAbsolutePath(), input.getValue());
    }

    /** Text in an integer item is refused, and the item's panel in the dialog says so. */
    @Test
    public void integerItemRefusesText() throws Exception {
        ItemEditor editor = new ItemEditor(NodeSupport.getConfigItem(node("Core.Scale"), "factor"));
        JTextField value = (JTextField) ((JPanel) editor.getComponent(4)).getComponent(0);
        // The untouched factor item must start without an error.
        assertNull(editor.getValidationError());

        value.setText("ten");
        assertEquals("Value is not a valid number.", editor.getValidationError());
        // The editor's sixth child is the label showing the current error, and its text must match
        // getValidationError exactly.
        assertEquals("Value is not a valid number.", ((JLabel) editor.getComponent(5)).getText());
    }
}
