/*
 * Lists a workflow node's configuration items as ConfigurationItemNode leaves, in the order
 * getConfigurationItems returns them. Returning true tells ChildFactory the key list is complete.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class NodeConfigurationNodeFactory extends ChildFactory<IConfigItem> {

    private final INode node;

    public NodeConfigurationNodeFactory(INode node) {
        this.node = node;
    }

    @Override
    protected boolean createKeys(List<IConfigItem> toPopulate) {
        for (IConfigItem ci : node.getConfigurationItems()) {
            toPopulate.add(ci);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(IConfigItem key) {
        return new ConfigurationItemNode(key);
    }

}
