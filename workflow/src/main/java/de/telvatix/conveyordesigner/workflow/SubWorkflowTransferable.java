/*
 * Captures the selected nodes and connections of a workflow scene as plain descriptions so they
 * can be moved through the clipboard or drag and drop inside the same JVM. The constructor
 * computes the bounding box of the selected node widgets, stores each node's type and
 * configuration values with its position relative to that box's top-left corner, and then keeps
 * only selected connections whose two ends are both among the captured nodes. Edge descriptions
 * point at the node description objects themselves, not at copies. Asking for the transfer data
 * returns a WorkflowPaster wrapping this object, which rebuilds the nodes and edges in a target
 * workflow.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.api.visual.widget.Widget;

class SubWorkflowTransferable implements Transferable {

    /**
     * Created lazily and shared by all instances; it stays null if creation fails, and each later
     * call tries again.
     */
    private static DataFlavor subWorkflowFlavor;
    /**
     * Filled only by the constructor; the getters hand out these live collections.
     */
    private Collection<NodeDescription> nodes = new ArrayList<>();
    private Collection<EdgeDescription> edges = new ArrayList<>();

    Collection<NodeDescription> getNodes() {
        return nodes;
    }

    Collection<EdgeDescription> getEdges() {
        return edges;
    }

    /**
     * Snapshot of one node: its type, its configuration values keyed by configuration item type
     * name, and its offset from the selection's top-left corner.
     */
    public class NodeDescription {

        private INodeType type;
        private Map<String, String> configurations;

        private Point relativePosition;

        /**
         * Values are copied as strings when the description is built, so later edits to the
         * original node are not carried over; two items with the same type name would keep only
         * the last value.
         */
        NodeDescription(INode node) {
            type = node.getNodeType();
            configurations = new HashMap<>();
            for (IConfigItem i : node.getConfigurationItems()) {
                configurations.put(i.getItemType().getName(), i.getValue());
            }
        }

        /**
         * Builds a fresh node of the stored type and writes each stored value into the
         * configuration item of the same name; a type that cannot be created raises
         * UnsupportedNodeTypeException.
         */
        public INode createNode() throws UnsupportedNodeTypeException {
            INode node = NodeCreatorSupport.createNode(type);
            for(String key : configurations.keySet()) {
                NodeSupport.getConfigItem(node, key).setValue(configurations.get(key));
            }
            return node;
        }

        public Point getRelativePosition() {
            // Returns a copy so callers can translate it freely without moving the stored offset.
            // This requires setRelativePosition to have been called, which the enclosing
            // constructor does for every description it creates.
            return new Point(relativePosition);
        }

        public void setRelativePosition(Point relativePosition) {
            this.relativePosition = relativePosition;
        }
    }

    /**
     * Records a connection as two node descriptions plus connector names, so the paster can
     * resolve connectors by name on the newly created nodes.
     */
    public class EdgeDescription {

        private NodeDescription sourceNode;
        private String sourceConnectorName;

        private NodeDescription targetNode;
        private String targetConnectorName;

        EdgeDescription(NodeDescription sourceNode, String sourceConnectorName,
                NodeDescription targetNode, String targetConnectorName) {
            this.sourceNode = sourceNode;
            this.sourceConnectorName = sourceConnectorName;
            this.targetNode = targetNode;
            this.targetConnectorName = targetConnectorName;
        }

        public NodeDescription getSourceNode() {
            return sourceNode;
        }

        public String getSourceConnectorName() {
            return sourceConnectorName;
        }

        public NodeDescription getTargetNode() {
            return targetNode;
        }

        public String getTargetConnectorName() {
            return targetConnectorName;
        }
    }

    public static DataFlavor getSubWorkflowFlavor() {
        if (subWorkflowFlavor == null) {
            try {
                // A jvm-local object-reference MIME type passes the object itself rather than a
                // serialized copy, so the data only works inside this JVM.
                subWorkflowFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + SubWorkflowTransferable.class.getName());
            } catch (ClassNotFoundException e) {
                // On failure the stack trace is printed and null is returned to the caller.
                e.printStackTrace();
            }
        }
        return subWorkflowFlavor;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{getSubWorkflowFlavor()};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only this one flavor is accepted; DataFlavor equality is decided by MIME type.
        return getSubWorkflowFlavor().equals(flavor);
    }

    @Override
    public WorkflowPaster getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (getSubWorkflowFlavor().equals(flavor)) {
            // Callers receive a paster bound to this snapshot instead of the transferable itself.
            return new WorkflowPaster(this);
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public SubWorkflowTransferable(WorkflowScene scene) {
        Map<INode, NodeDescription> mappedDescriptions = new HashMap<>();

        // Stays null until the first selected node is seen; with no selected nodes the next loop
        // has nothing to iterate, so current is never dereferenced.
        Rectangle current = null;

        // first, get the minimal bounds that contain all of the selected nodes
        for (Object o : scene.getSelectedObjects()) {
            if (o instanceof INode) {
                INode node = (INode) o;
                Widget w = scene.findWidget(o);

                mappedDescriptions.put(node, new NodeDescription(node));

                // Uses the widget's scene location plus its bounds' size. For example, nodes at
                // (100,50) and (300,200), each 80x40, union to x=100, y=50, width 280, height 190.
                Rectangle nodeD = new Rectangle(w.getLocation().x, w.getLocation().y, w.getBounds().width, w.getBounds().height);

                if (current == null) {
                    current = nodeD;
                } else {
                    current = current.union(nodeD);
                }
            }
        }

        // set relative positions of the nodes to the current point (top, left corner)
        for (INode node : mappedDescriptions.keySet()) {
            Widget w = scene.findWidget(node);
            // Offsets are taken from the union's top-left corner, e.g. the node at (300,200) gets
            // (200,150) and the one at (100,50) gets (0,0).
            mappedDescriptions.get(node).setRelativePosition(new Point(w.getLocation().x - current.x, w.getLocation().y - current.y));
            // The order of nodes follows the HashMap's key iteration, not the selection order.
            nodes.add(mappedDescriptions.get(node));
        }

        // now find all edges that contain source and target in the set of transferred nodes
        for (Object o : scene.getSelectedObjects()) {
            if (o instanceof Connection) {
                Connection edge = (Connection) o;
                INode source = (INode) scene.getEdgeSource(edge);
                // Edges with an end outside the selected nodes are dropped, so a paste never
                // refers to nodes that were not copied.
                if (source == null || !mappedDescriptions.containsKey(source)) {
                    continue;
                }
                INode target = (INode) scene.getEdgeTarget(edge);
                if (target == null || !mappedDescriptions.containsKey(target)) {
                    continue;
                }

                edges.add(new EdgeDescription(mappedDescriptions.get(source), edge.getSourceConnector().getName(),
                        mappedDescriptions.get(target), edge.getTargetConnector().getName()));
            }
        }

    }
}
