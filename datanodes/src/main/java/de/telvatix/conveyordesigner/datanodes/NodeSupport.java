/*
 * Static helper that collects every descendant of a node that matches a given type.
 */
package de.telvatix.conveyordesigner.datanodes;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;

public final class NodeSupport {

    private NodeSupport() {
    }

    /**
     * Depth first: each child is tested and then searched, so a parent precedes its descendants.
     * The start node itself is never included, and isInstance guards the cast.
     */
    public static <T extends Node> List<T> getSubNodes(Node start, Class<? extends T> type) {
        List<T> results = new ArrayList<>();
        for (Node child : start.getChildren().getNodes()) {
            if (type.isInstance(child)) {
                results.add((T) child);
            }
            results.addAll(getSubNodes(child, type));
        }
        return results;
    }
}
