/*
 * Tree node for one nested node, named by its id and type display name, for example 3 (Belt) for
 * id 3. Its children are a Connectors label and, only when the nested node has configuration
 * items, a Configuration label, each listing leaf nodes for the elements.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

public class NodeNestedNode extends AbstractNode {

    NodeNestedNode(NestedNodeType key) {
        this(new Children.Array(), key);
    }

    /**
     * The children array is passed to super first and filled at the end of this constructor.
     */
    NodeNestedNode(Children.Array children, NestedNodeType key) {
        super(children, Lookups.singleton(key));

        setName(String.format("%1$d (%2$s)", key.getId(), key.getType().getDisplayName()));

        List<NodeMappedElement> ciNodes = new ArrayList<>();
        for (ConfigurationItem ci : key.getAllConfigurationItems()) {
            ciNodes.add(new NodeConfiguration(ci));
        }
        List<NodeMappedElement> conNodes = new ArrayList<>();
        for (ConnectorType con : key.getAllConnectors()) {
            // Incoming connectors that report isConnected are left out; all configuration items
            // are listed, fixed ones included.
            if (con.getDirection() == IConnectorType.Direction.IN && con.isConnected()) {
                continue;
            }
            conNodes.add(new NodeConnector(con));
        }
        Children.Array conChildren = new Children.Array();
        conChildren.add(conNodes.toArray(new NodeMappedElement[]{}));
        if (ciNodes.isEmpty()) {
            children.add(new Node[]{
                new LabelNode("Connectors", conChildren)
            });
        } else {
            Children.Array ciChildren = new Children.Array();
            ciChildren.add(ciNodes.toArray(new NodeMappedElement[]{}));
            children.add(new Node[]{
                new LabelNode("Connectors", conChildren),
                new LabelNode("Configuration", ciChildren)
            });
        }
    }

}
