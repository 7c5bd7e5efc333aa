/*
 * Supplies a workflow's nodes as child keys, sorted by ascending id, and wraps each key in a
 * NodeNode. In its constructor it registers on the workflow for node_added and node_removed, and
 * either event rebuilds the keys.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.openide.nodes.ChildFactory;

class WorkflowChildNodeFactory extends ChildFactory<INode> implements PropertyChangeListener {

    private final Workflow workflow;

    public WorkflowChildNodeFactory(Workflow w) {
        this.workflow = w;
        w.addPropertyChangeListener("node_added", this);
        w.addPropertyChangeListener("node_removed", this);
    }

    @Override
    protected boolean createKeys(List<INode> toPopulate) {
        for (INode o : workflow.getNodes()) {
            toPopulate.add(o);
        }

        Collections.sort(toPopulate, new Comparator<INode>() {

            @Override
            public int compare(INode o1, INode o2) {
                // Compares ids explicitly: ids 3 and 7 give -1, 7 and 3 give 1, and equal ids give
                // 0.
                if (o1.getId() < o2.getId()) {
                    return -1;
                } else if (o1.getId() == o2.getId()) {
                    return 0;
                }
                return 1;
            }
        });

        return true;
    }

    @Override
    protected NodeNode createNodeForKey(INode key) {
        return new NodeNode(key);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from another source or with another property name are ignored; refresh(true)
        // recomputes the keys immediately instead of in the background.
        if (evt.getSource() == workflow
                && (evt.getPropertyName().equals("node_added") || evt.getPropertyName().equals("node_removed"))) {
            refresh(true);
        }
    }
}
