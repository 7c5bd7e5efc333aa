/*
 * Exercises the workflow editor on a scene built from a two-type plugin set declared inline. Each
 * scene test builds a workflow and a WorkflowScene inside onEdt. The tests check cut, paste, undo
 * and redo, Paste being enabled after Copy, undo after a save, the connector popup menu and the
 * node tooltips. A test clipboard is registered as a service so that Cut, Copy and Paste have a
 * Clipboard to find in the default lookup.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableEditContainer;
import de.telvatix.conveyordesigner.datamodel.workflow.UndoableNodeMove;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.datatransfer.Clipboard;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExClipboard;
import org.openide.util.lookup.ServiceProvider;

import static org.junit.Assert.*;

/**
 * Editing on a scene built from a small plugin set, without a display.
 */
public class SceneEditingTest {

    /**
     * Source has only an output out; Scale has an input in, an output out and an integer item
     * factor defaulting to 2. All links carry Int32, which extends Object.
     */
    private static final String PLUGINS = "<plugins><plugin name='Core' description='Basic nodes' company='ACME' version='1.0'>"
            + "<datatypes><datatype name='Object'/>"
            + "<datatype name='Int32'><superclasses><type name='Object'/></superclasses></datatype></datatypes>"
            + "<nodetypes>"
            + "<nodetype classname='Core.Source' displayname='Source' description='reads' section='input'>"
            + "<links><link name='out' description='numbers read' is_input='0'><type name='Int32'/></link></links></nodetype>"
            + "<nodetype classname='Core.Scale' displayname='Scale' description='scales' section='processing'>"
            + "<configurations><config_item name='factor' type='ConfigInteger' description='factor' default='2'/></configurations>"
            + "<links><link name='in' description='numbers to scale' is_input='1'><type name='Int32'/></link>"
            + "<link name='out' description='scaled numbers' is_input='0'><type name='Int32'/></link></links></nodetype>"
            + "</nodetypes></plugin></plugins>";

    /** The program's clipboard comes from the platform core, which tests do not load. */
    @ServiceProvider(service = Clipboard.class)
    public static class TestClipboard extends ExClipboard {

        /**
         * The clipboard's name; nothing in these tests reads it.
         */
        public TestClipboard() {
            super("test");
        }

        @Override
        protected Convertor[] getConvertors() {
            // An empty array, so no convertor is applied to the transferables put on or taken from
            // the clipboard.
            return new Convertor[0];
        }
    }

    /**
     * Created once before all tests and shared by every workflow they build.
     */
    private static IPluginProvider set;

    @BeforeClass
    public static void createPluginSet() throws Exception {
        // Set before anything starts the AWT toolkit, since the toolkit reads this property once
        // when it starts.
        System.setProperty("java.awt.headless", "true");
        set = Lookup.getDefault().lookup(AutomaticPluginSetInstaller.class)
                .createPluginSet("SceneEditing", "test set", new ByteArrayInputStream(PLUGINS.getBytes(StandardCharsets.UTF_8)));
    }

    private static Workflow workflow() {
        // Passes no composites element, so the workflow gets an empty local plugin and only the
        // plugin set's types.
        return new Workflow(set, Lookup.getDefault().lookup(ICompositeManager.class).getLocalPlugin(set, null));
    }

    private static INode add(Workflow wf, String type, int x) throws Exception {
        // Every node sits at y=20, and x keeps the nodes apart; createNode draws a fresh id from
        // the generator.
        INode node = NodeCreatorSupport.createNode(PluginListSupport.getNodeType(set.getPluginList(), type));
        node.setLocation(new Point(x, 20));
        wf.addNode(node);
        return node;
    }

    /** The scene, like every widget, is built and changed on the event thread only. */
    private static void onEdt(Callable<Void> body) throws Exception {
        // Running the body as a FutureTask keeps its throwable; get wraps it in an
        // ExecutionException, which is unwrapped so JUnit reports the original assertion or
        // exception. A Callable can only throw an Exception or an Error, so the two casts cover
        // every cause.
        FutureTask<Void> task = new FutureTask<>(body);
        EventQueue.invokeAndWait(task);
        try {
            task.get();
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            throw (Exception) ex.getCause();
        }
    }

    private static List<String> types(Workflow wf) {
        List<String> types = new ArrayList<>();
        for (INode n : wf.getNodes()) {
            types.add(n.getNodeType().getTypeName());
        }
        return types;
    }

    /**
     * Iterable has no size, so the elements are counted by walking them.
     */
    private static int count(Iterable<?> items) {
        int n = 0;
        for (Object o : items) {
            n++;
        }
        return n;
    }

    /** Two connected nodes are cut, pasted elsewhere with their connection and value, and both steps undone and redone. */
    @Test
    public void cutPasteUndoRedo() throws Exception {
        onEdt(() -> {
        Workflow wf = workflow();
        INode source = add(wf, "Core.Source", 20);
        INode scale = add(wf, "Core.Scale", 220);
        Connection con = new Connection(NodeSupport.getOutputConnector(source, "out"), NodeSupport.getInputConnector(scale, "in"));
        wf.addConnection(con);
        NodeSupport.getConfigItem(scale, "factor").setValue("5");
        // The scene is built after the nodes and the connection exist, so its widgets reflect
        // them.
        WorkflowScene scene = new WorkflowScene(wf);
        // lays out the widgets as the editor's view does
        scene.validate(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());

        // The connection is selected too, so the cut takes it along with both nodes.
        scene.setSelectedObjects(new HashSet<Object>(Arrays.asList(source, scale, con)));
        // the Undo and Redo actions follow the undo manager's change events
        int[] changes = {0};
        wf.getUndoManager().addChangeListener(e -> changes[0]++);
        scene.getCutAction().actionPerformed(null);
        // The whole cut reaches the undo manager as a single change, even though it removes two
        // nodes and a connection.
        assertEquals(1, changes[0]);
        assertEquals(0, count(wf.getNodes()));
        assertEquals(0, count(wf.getConnections()));

        // ScenePasteAction pastes at the mouse position, which a headless test has not; the rest
        // is its path
        Clipboard clipboard = Lookup.getDefault().lookup(Clipboard.class);
        // The PASTE container, closed by try-with-resources, gathers everything pasteInto adds
        // into one edit, so a single undo removes both pasted nodes.
        try (UndoableEditContainer paste = wf.getUndoManager().getEditContainer(UndoableEditContainer.EditType.PASTE)) {
            ((WorkflowPaster) clipboard.getData(SubWorkflowTransferable.getSubWorkflowFlavor())).pasteInto(wf, new Point(500, 300));
        }
        // Both nodes and their connection are pasted, because the cut took all three together.
        assertEquals(2, count(wf.getNodes()));
        assertEquals(1, count(wf.getConnections()));
        INode pastedScale = null;
        for (INode n : wf.getNodes()) {
            if (n.getNodeType().getTypeName().equals("Core.Scale")) {
                pastedScale = n;
            }
        }
        assertEquals("5", NodeSupport.getConfigItem(pastedScale, "factor").getValue());
        // The cut nodes' top-left corner was (20,20), with Scale 200 to the right of Source.
        // Pasting at (500,300) moves that corner there, so Scale lands at 500+200=700 and y=300.
        assertEquals(new Point(700, 300), pastedScale.getLocation());
        // A widget exists although the scene was not told directly: it follows the nodes the
        // workflow adds.
        assertNotNull(scene.findWidget(pastedScale));

        // The first undo removes the paste; the second restores the cut nodes, compared as the
        // same instances, together with their connection.
        wf.getUndoManager().undo();
        assertEquals(0, count(wf.getNodes()));
        wf.getUndoManager().undo();
        assertEquals(new HashSet<>(Arrays.asList(source, scale)), new HashSet<>(toList(wf.getNodes())));
        assertEquals(1, count(wf.getConnections()));
        assertTrue(NodeSupport.getInputConnector(scale, "in").isConnected());

        // Redo repeats the cut and then the paste; the pasted nodes are compared by type name, not
        // as instances.
        wf.getUndoManager().redo();
        assertEquals(0, count(wf.getNodes()));
        wf.getUndoManager().redo();
        assertEquals(new HashSet<>(Arrays.asList("Core.Source", "Core.Scale")), new HashSet<>(types(wf)));
        assertEquals(1, count(wf.getConnections()));
        return null;
        });
    }

    /** The editor's Paste action, and so the global Paste key, is enabled once a node is copied. */
    @Test
    public void copyEnablesPaste() throws Exception {
        onEdt(() -> {
        Workflow wf = workflow();
        INode source = add(wf, "Core.Source", 20);
        WorkflowScene scene = new WorkflowScene(wf);
        Action paste = scene.getPasteAction();
        List<Object> enabled = new ArrayList<>();
        // Records every property change of the action; the only one expected is enabled turning
        // true.
        paste.addPropertyChangeListener(e -> enabled.add(e.getNewValue()));

        scene.setSelectedObjects(new HashSet<Object>(Arrays.asList(source)));
        scene.getCopyAction().actionPerformed(null);
        assertEquals(Arrays.asList(true), enabled);
        return null;
        });
    }

    /** Undoing a move or configuration edit after a save marks the workflow modified again. */
    @Test
    public void undoAfterSaveMarksModified() throws Exception {
        // No scene is built here, so the test needs no event thread.
        Workflow wf = workflow();
        INode source = add(wf, "Core.Source", 20);
        // The move from (20,20) to (80,20) is recorded and then applied by hand, so there is an
        // edit for undo to reverse.
        wf.getUndoManager().addEdit(new UndoableNodeMove(source, new Point(20, 20), new Point(80, 20)));
        source.setLocation(new Point(80, 20));
        // as saving the workflow does
        wf.setChanged(false);

        wf.getUndoManager().undo();
        assertEquals(new Point(20, 20), source.getLocation());
        // Undo sets the modified flag again, even though the workflow was marked saved after the
        // edit.
        assertTrue(wf.isChanged());
    }

    private static List<INode> toList(Iterable<INode> nodes) {
        List<INode> list = new ArrayList<>();
        for (INode n : nodes) {
            list.add(n);
        }
        return list;
    }

    /** An unconnected output offers "Connect to existing node" as its submenu, not as a blank item. */
    @Test
    public void connectorPopupOffersConnectToExistingNode() throws Exception {
        onEdt(() -> {
        Workflow wf = workflow();
        INode source = add(wf, "Core.Source", 20);
        add(wf, "Core.Scale", 220);
        WorkflowScene scene = new WorkflowScene(wf);

        // The popup of the source node; its last entry is the submenu for out, its only connector.
        JPopupMenu menu = new NodePopupProvider(source, scene.getWorkflowNode()).getPopupMenu(scene.findWidget(source), new Point());
        JMenu out = (JMenu) menu.getComponent(menu.getComponentCount() - 1);
        assertEquals("out", out.getText());
        // The submenu's first entry is itself a menu, not a blank item; its single item is the
        // Scale node, the only other node in the workflow.
        JMenu connect = (JMenu) out.getMenuComponent(0);
        assertEquals("Connect to existing node", connect.getText());
        assertEquals(1, connect.getItemCount());
        return null;
        });
    }

    /** The tooltip describes a missing connection with the connector's description. */
    @Test
    public void tooltipDescribesMissingConnection() throws Exception {
        onEdt(() -> {
        Workflow wf = workflow();
        INode scale = add(wf, "Core.Scale", 20);
        WorkflowScene scene = new WorkflowScene(wf);

        // Scale's input in is not connected, so the tooltip lists it in a table row with its
        // description.
        String tip = scene.findWidget(scale).getToolTipText();
        assertTrue(tip, tip.contains("<td>in</td><td>numbers to scale</td>"));
        return null;
        });
    }

    /** A connection made while the node stays invalid leaves the tooltip's missing connections. */
    @Test
    public void tooltipFollowsConnection() throws Exception {
        onEdt(() -> {
        Workflow wf = workflow();
        INode source = add(wf, "Core.Source", 20);
        INode scale = add(wf, "Core.Scale", 220);
        WorkflowScene scene = new WorkflowScene(wf);

        // The connection is made after the scene exists, so the tooltip must follow the change.
        // Scale stays invalid because its output is unconnected, and only out remains listed.
        wf.addConnection(new Connection(NodeSupport.getOutputConnector(source, "out"), NodeSupport.getInputConnector(scale, "in")));
        String tip = scene.findWidget(scale).getToolTipText();
        assertFalse(tip, tip.contains("<td>in</td>"));
        assertTrue(tip, tip.contains("<td>out</td><td>scaled numbers</td>"));
        return null;
        });
    }
}
