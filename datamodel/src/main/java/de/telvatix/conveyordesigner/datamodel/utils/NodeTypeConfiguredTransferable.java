package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.util.HashMap;
import java.util.Map;

/**
 * A transferable instance of a node type which transfers a full copy of a node
 * object.
 */
public class NodeTypeConfiguredTransferable extends NodeTypeTransferable {
    /**
     * These are configuration values keyed by item type name. They are a snapshot taken at
     * construction, so later changes to the node are not carried over.
     */
    private final Map<String, String> configurations = new HashMap<>();

    /**
     * Creates a new instance of this class to wrap the specified node.
     *
     * @param node a node to wrap
     */
    public NodeTypeConfiguredTransferable(INode node) {
        super(node.getNodeType());
        for (IConfigItem i : node.getConfigurationItems()) {
            configurations.put(i.getItemType().getName(), i.getValue());
        }
    }

    /**
     * Creates a new node and parametrizes it according to the settings of
     * this object.
     *
     * @return the parametrized node
     */
    @Override
    public INode createNode() {
        INode node = super.createNode();
        for (String key : configurations.keySet()) {
            // Every stored name must exist as a configuration item on the new node, because the
            // lookup returns null otherwise.
            NodeSupport.getConfigItem(node, key).setValue(configurations.get(key));
        }
        return node;
    }
}
