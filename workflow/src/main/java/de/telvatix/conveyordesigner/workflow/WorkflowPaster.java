/*
 * Rebuilds a copied sub-workflow inside a target workflow at a given point. All nodes are created
 * and added first, each at its stored offset plus the paste point, then the recorded connections
 * are recreated between the new nodes by connector name. If any node type cannot be created, the
 * nodes already added are removed and the exception is passed on; a connection the workflow
 * rejects is logged and skipped.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Exceptions;

class WorkflowPaster {

    private SubWorkflowTransferable transferable;

    WorkflowPaster(SubWorkflowTransferable transferable) {
        this.transferable = transferable;
    }

    public void pasteInto(Workflow workflow, Point position) throws UnsupportedNodeTypeException {
        // Keyed by the same description objects that the edge descriptions reference, so edges can
        // find their new nodes.
        Map<SubWorkflowTransferable.NodeDescription, INode> mappedNodes = new HashMap<>();
        
        try {
            for (SubWorkflowTransferable.NodeDescription nd : transferable.getNodes()) {
                INode node = nd.createNode();
                // getRelativePosition returns a copy, so translating it leaves the snapshot
                // unchanged and the same data can be pasted again.
                Point np = nd.getRelativePosition();
                // An offset of (200,150) pasted at (40,30) places the node at (240,180).
                np.translate(position.x, position.y);
                node.setLocation(np);
                workflow.addNode(node);
                mappedNodes.put(nd, node);
            }
        } catch (UnsupportedNodeTypeException ex) {
            // clean up added nodes
            for (INode node : mappedNodes.values()) {
                // Removes only the nodes this call added, so a failed paste leaves the workflow as
                // it was.
                workflow.removeNode(node);
            }
            // rethrow
            throw ex;
        }

        // Runs only after every node exists, since each edge needs both of its new nodes.
        for (SubWorkflowTransferable.EdgeDescription ed : transferable.getEdges()) {
            IOutputConnector source = NodeSupport.getOutputConnector(mappedNodes.get(ed.getSourceNode()), ed.getSourceConnectorName());
            IInputConnector target = NodeSupport.getInputConnector(mappedNodes.get(ed.getTargetNode()), ed.getTargetConnectorName());
            try {
                workflow.addConnection(new Connection(source, target));
            } catch (InvalidConnectionException ex) {
                // A rejected connection is logged and the loop continues; the pasted nodes stay in
                // place.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
