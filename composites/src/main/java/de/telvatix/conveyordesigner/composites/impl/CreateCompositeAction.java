/*
 * Turns the nodes and edges selected in the current graph scene into a new composite node type,
 * which the user names in a dialog before it is added to a composite plugin. performAction first
 * finds the scene and the target plugin. It turns each selected node into a numbered
 * NestedNodeType with its position, configuration values and connectors, and each selected edge
 * between two of those nodes into an InternalConnection. The result is wrapped in a
 * CompositeNodeType and shown in a CompositeCreatorPanel, whose validity switches the Create
 * button on and off. enable applies a rougher form of the same selection checks so the menu item
 * follows the selection.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.DuplicateNodeTypeNameException;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.InvalidNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.NodeAction;

/**
 * Registered in the Edit menu with lazy = false, so the action instance itself is created and
 * asked for its enabled state instead of a proxy.
 */
@ActionID(category = "Edit", id = "de.telvatix.conveyordesigner.composites.impl.CreateCompositeAction")
@ActionRegistration(displayName = "#CTL_CreateCompositeAction", lazy = false)
@ActionReference(path = "Menu/Edit", position = 2150, separatorBefore = 2125)
public final class CreateCompositeAction extends NodeAction {

    @Override
    public void performAction(Node[] activatedNodes) {
        // The selection is read from the scene in the global action context; activatedNodes is not
        // consulted here.
        GraphScene scene = Utilities.actionsGlobalContext().lookup(GraphScene.class);
        if (scene == null) {
            NotifyDescriptor d = new NotifyDescriptor.Message("No scene found for location node positions.", NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return;
        }

        // See getPlugin for the order in which a target plugin is searched.
        final ICompositePlugin plugin = getPlugin();
        if (plugin == null) {
            NotifyDescriptor d = new NotifyDescriptor.Message("No provider found to create composite type for.", NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return;
        }

        List<INode> nodes = new ArrayList<>();
        // Only objects the scene reports as nodes are kept, and the cast relies on those node
        // objects being INode instances.
        for (Object o : scene.getSelectedObjects()) {
            if (scene.isNode(o)) {
                INode node = (INode) o;
                if (node != null) {
                    // output nodes are not allowed as sub nodes of a composite
                    if (node.getNodeType().getSection() == NodeSection.OUTPUT) {
                        // The first output node aborts the whole action, so no partial composite
                        // is ever built.
                        NotifyDescriptor d = new NotifyDescriptor.Message("A composite node type may not include output sub nodes.", NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(d);
                        return;
                    }

                    nodes.add(node);
                }
            }
        }
        // A single node is rejected here even if edges are selected, before any nested type is
        // built.
        if (nodes.size() < 2) {
            NotifyDescriptor d = new NotifyDescriptor.Message("You need to select at least two nodes to create a composite.", NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return;
        }
        // mappedNodes lets the edge pass below find the nested entry for each end of a connection;
        // index gives sub nodes ids 1, 2, ... in selection order.
        Map<INode, NestedNodeType> mappedNodes = new HashMap<>();
        List<NestedNodeType> nestedTypes = new ArrayList<>();
        int index = 1;
        // Stays null when no selected node has a widget, which also skips the translation below.
        Rectangle selectedSize = null;

        for (INode n : nodes) {
            INodeType nt = n.getNodeType();
            Widget w = scene.findWidget(n);
            NestedNodeType nnt;
            // A node without a widget is placed at 0,0 and does not widen the bounding box.
            if (w == null) {
                nnt = new NestedNodeType(index++, 0, 0, nt);
            } else {
                nnt = new NestedNodeType(index++, w.getLocation().x, w.getLocation().y, nt);
                if (selectedSize == null) {
                    // The first widget starts the box, later ones widen it by union: widgets at
                    // 100,50 and 200,120, each 40 by 30, give x 100, y 50, width 140, height 100.
                    selectedSize = new Rectangle(w.getLocation().x, w.getLocation().y, w.getBounds().width, w.getBounds().height);
                } else {
                    selectedSize = selectedSize.union(new Rectangle(w.getLocation().x, w.getLocation().y, w.getBounds().width, w.getBounds().height));
                }
            }
            // Each item is added with null name and description; a value already set on the node
            // is kept as a fixed value, otherwise the item is left unfixed.
            for (IConfigItem ci : n.getConfigurationItems()) {
                ConfigurationItem c = new ConfigurationItem(ci.getItemType(), null, null);
                if (ci.getValue() != null) {
                    c.setFixedValue(ci.getValue());
                }
                nnt.addConfigItem(c);
            }
            for (IConnector ic : n.getConnectors()) {
                // Each connector of the node is matched by name to its definition in the node type
                // through NodeTypeSupport, with null name and description.
                nnt.addConnector(new ConnectorType(nnt.getId(), NodeTypeSupport.getConnector(nt, ic.getName()), null, null));
            }
            nestedTypes.add(nnt);
            mappedNodes.put(n, nnt);
        }

        if (selectedSize != null) {
            // translate all to the upper left
            for (NestedNodeType nnt : nestedTypes) {
                // Moves the box corner to 20,20: with the box at 100,50 every node moves by
                // -80,-30, so one at 200,120 ends up at 120,90.
                nnt.translate(-selectedSize.x + 20, -selectedSize.y + 20);
            }
        }

        List<InternalConnection> connections = new ArrayList<>();
        // Second pass over the selection for edges; an edge counts only when both ends belong to
        // selected nodes, so edges leading to unselected nodes are dropped.
        for (Object e : scene.getSelectedObjects()) {
            if (scene.isEdge(e)) {
                IConnector source = ((Connection) e).getSourceConnector();
                IConnector target = ((Connection) e).getTargetConnector();
                if (source != null && mappedNodes.containsKey(source.getNode())
                        && target != null && mappedNodes.containsKey(target.getNode())) {
                    connections.add(new InternalConnection(
                            mappedNodes.get(source.getNode()).getId(),
                            mappedNodes.get(target.getNode()).getId(),
                            source.getName(),
                            target.getName()));
                    // mark connectors as used
                    mappedNodes.get(source.getNode()).getConnector(source.getName()).setConnected(true);
                    mappedNodes.get(target.getNode()).getConnector(target.getName()).setConnected(true);
                }
            }
        }

        // Selected edges that do not join two selected nodes do not count towards this minimum of
        // one.
        if (connections.isEmpty()) {
            NotifyDescriptor d = new NotifyDescriptor.Message("You need to select at least one edge between selected nodes to create a composite.", NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return;
        }

        // Built with null name and description; this same instance goes to the panel and later to
        // the plugin, so any change the panel makes to it is what gets added.
        final CompositeNodeType cnt = new CompositeNodeType(plugin.getProvider(), null, null, nestedTypes, connections);

        final CompositeCreatorPanel ccp = new CompositeCreatorPanel(cnt);
        final JButton createButton = new JButton("Create");
        // Starts disabled and gets its real state once the notification line exists, because
        // isValid is given that line.
        createButton.setEnabled(false);
        final DialogDescriptor d = new DialogDescriptor(ccp, "Create composite type", true,
                new Object[]{createButton, DialogDescriptor.CANCEL_OPTION},
                DialogDescriptor.CANCEL_OPTION,
                DialogDescriptor.DEFAULT_ALIGN,
                null, null);
        // A null closing option list lets every option, Create included, close the dialog.
        d.setClosingOptions(null);
        final NotificationLineSupport nls = d.createNotificationLineSupport();
        createButton.setEnabled(ccp.isValid(nls));
        // Re-checks on each "valid" property change of the panel, so the button follows the user's
        // edits.
        ccp.addPropertyChangeListener("valid", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                createButton.setEnabled(ccp.isValid(nls));
            }
        });
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // If adding fails, its error is shown instead of the success message.
                    plugin.addNodeType(cnt);
                    NotifyDescriptor d = new NotifyDescriptor.Message("New composite type '" + cnt.getDisplayName() + "' added.");
                    DialogDisplayer.getDefault().notify(d);
                } catch (InvalidNodeTypeException | DuplicateNodeTypeNameException ex) {
                    // Both failure kinds are shown as an error message carrying the exception
                    // text.
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(ex.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
                }
            }
        });
        // The dialog is modal; the type is added only through the Create listener, so Cancel
        // leaves the plugin unchanged.
        DialogDisplayer.getDefault().notify(d);
    }

    /**
     * Prefers a composite plugin in the global context; otherwise asks the registered composite
     * manager for the plugin of a plugin provider found there, and returns null when neither is
     * present.
     */
    private ICompositePlugin getPlugin() {
        // create in selected plugin?
        ICompositePlugin plugin = Utilities.actionsGlobalContext().lookup(ICompositePlugin.class);
        if (plugin == null) {
            // or via exporting plugin?
            IPluginProvider provider = Utilities.actionsGlobalContext().lookup(IPluginProvider.class);
            if (provider != null) {
                plugin = Lookup.getDefault().lookup(ICompositeManager.class).getProviderPlugin(provider);
            }
        }
        return plugin;
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {
        // Checks only counts: two selected nodes and any selected edge; output nodes and whether
        // edges join selected nodes are left to performAction, which can still refuse.
        GraphScene currentScene = Utilities.actionsGlobalContext().lookup(GraphScene.class);
        if (currentScene == null) {
            return false;
        }
        List<INode> selected = new ArrayList<>();
        boolean selectedEdges = false;
        for (Object o : currentScene.getSelectedObjects()) {
            if (currentScene.isNode(o)) {
                selected.add((INode) o);
            } else if (currentScene.isEdge(o)) {
                selectedEdges = true;
            }
        }
        if (selected.size() >= 2 && selectedEdges) {
            // The plugin lookup runs only once the selection qualifies.
            return getPlugin() != null;
        }
        return false;
    }

    /**
     * The selection lives in the scene, not in the activated nodes, whose unchanged value would
     * let NodeAction answer from its cache; so enable is asked on every call.
     */
    @Override
    public boolean isEnabled() {
        return enable(getActivatedNodes());
    }

    @Override
    public String getName() {
        return Bundle.CTL_CreateCompositeAction();
    }

    /**
     * Runs in the event thread, as it builds and shows a dialog.
     */
    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }
}
