/*
 * Lists a workflow node's connectors as ConnectorNode children, in the order getConnectors returns
 * them. Returning true marks the key list complete for this refresh.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class NodeConnectorNodeFactory extends ChildFactory<IConnector> {

    private final INode node;

    public NodeConnectorNodeFactory(INode node) {
        this.node = node;
    }

    @Override
    protected boolean createKeys(List<IConnector> toPopulate) {
        for (IConnector c : node.getConnectors()) {
            toPopulate.add(c);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(IConnector key) {
        return new ConnectorNode(key);
    }
}
