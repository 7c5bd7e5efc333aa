/*
 * Supplies the group nodes under a workflow node. Connections is always present; Configuration
 * appears only when the node has at least one configuration item. Each key becomes a LabelNode
 * with its own icon and a factory that lists either connectors or configuration items.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class NodeChildNodeFactory extends ChildFactory<String> {

    private final INode node;

    public NodeChildNodeFactory(INode node) {
        this.node = node;
    }

    @Override
    protected boolean createKeys(List<String> toPopulate) {
        // Key order sets the tree order, so Connections always comes first.
        toPopulate.add("Connections");
        if (node.getConfigurationItemsCount() > 0) {
            toPopulate.add("Configuration");
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(String key) {
        if ("Connections".equals(key)) {
            return new LabelNode<>(key, "de/telvatix/conveyordesigner/datanodes/connections.png", new NodeConnectorNodeFactory(node));
        } else if ("Configuration".equals(key)) {
            return new LabelNode<>(key, "de/telvatix/conveyordesigner/datanodes/configurations.png", new NodeConfigurationNodeFactory(node));
        }
        return super.createNodeForKey(key);
    }
}
