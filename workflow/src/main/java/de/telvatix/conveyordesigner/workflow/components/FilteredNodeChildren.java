/*
 * Filters a node tree by case-insensitive text that is matched against each node's IDescribable
 * name or description. Folders stay when any descendant matches, and each copied child gets its
 * own filtered children, so the filter applies at every depth.
 */
package de.telvatix.conveyordesigner.workflow.components;

import de.telvatix.conveyordesigner.datamodel.definition.IDescribable;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

class FilteredNodeChildren extends FilterNode.Children {

    private final String text;

    public FilteredNodeChildren(Node node, String text) {
        super(node);
        this.text = text;
    }

    @Override
    protected Node copyNode(Node node) {
        // Each kept child gets FilteredNodeChildren with the same text, so grandchildren are
        // filtered too.
        return new FilterNode(node, new FilteredNodeChildren(node, text));
    }

    @Override
    protected Node[] createNodes(Node key) {
        IDescribable content = key.getLookup().lookup(IDescribable.class);
        // Empty or null text, or a node without IDescribable, keeps the node unfiltered.
        if (text == null || "".equals(text) || content == null) {
            return super.createNodes(key);
        } else if (key.getChildren().getNodesCount() > 0) { // FolderNode
            Node f = new FilterNode(key, new FilteredNodeChildren(key, text));
            // The folder is kept only if a filtered child survives; otherwise the folder's own
            // name and description are tested below.
            if (f.getChildren().getNodesCount(true) > 0) {
                return new Node[]{f};
            }
        }
        // else PluginNode
        // filter based on name or description
        if (!(content.getName().toLowerCase().contains(text.toLowerCase())
                || content.getDescription().toLowerCase().contains(text.toLowerCase()))) {
            // Example: text "csv" keeps a node named "CSV Reader" and drops one named "Merge"
            // unless its description contains "csv".
            return new Node[]{};
        }
        return super.createNodes(key);
    }
}
