/*
 * Presents a Workflow as a tree node whose lookup holds the workflow and a WorkflowExporter bound
 * to this node, with the workflow's nodes as children. Name, description and the modified flag are
 * read from and written to the workflow through that lookup. The node listens to the workflow and
 * turns its name, description and changed events into node events, so views update when the model
 * changes. It also builds a property sheet for name and description and an edit action that opens
 * it, and it can find the enclosing WorkflowNode of any node below it.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.impl.WorkflowExporter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.awt.UndoRedo;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeOperation;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public final class WorkflowNode extends AbstractNode implements PropertyChangeListener {

    /**
     * Node property fired when the workflow's changed flag flips; it carries the old and new
     * values taken from the workflow event.
     */
    public static final String PROP_MODIFIED = "modified";

    public WorkflowNode(Workflow w) {
        // The InstanceContent is created here so the private constructor can both hand it to super
        // as a lookup and fill it afterwards.
        this(w, new InstanceContent());
    }

    private WorkflowNode(Workflow wf, InstanceContent ic) {
        // Starts as a leaf and swaps in the workflow children right after; those children are
        // created synchronously.
        super(Children.LEAF, new AbstractLookup(ic));
        setChildren(Children.create(new WorkflowChildNodeFactory(wf), false));
        // Adding to ic after super() still fills this node's lookup, because the AbstractLookup
        // reads from this same content.
        ic.add(wf);
        ic.add(new WorkflowExporter(this));
        // Registers for all workflow properties; propertyChange picks out the ones it maps.
        wf.addPropertyChangeListener(this);
    }

    @Override
    public String getName() {
        return getLookup().lookup(Workflow.class).getName();
    }

    @Override
    public String getShortDescription() {
        return getLookup().lookup(Workflow.class).getDescription();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events from the workflow in this node's lookup are mapped, and property names other
        // than the three cases fall through the switch unhandled.
        if (evt.getSource() == getLookup().lookup(Workflow.class)) {
            switch (evt.getPropertyName()) {
                case "name":
                    // Old and new values are cast to String, so a non-String value for name or
                    // description would throw ClassCastException here.
                    fireNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
                    break;
                case "description":
                    fireShortDescriptionChange((String)evt.getOldValue(), (String) evt.getNewValue());
                    break;
                case "changed":
                    firePropertyChange(PROP_MODIFIED, evt.getOldValue(), evt.getNewValue());
                    break;
            }
        }
    }

    /**
     * Walks up the parent chain until it reaches a WorkflowNode. It returns n itself if n already
     * is one, and null if the root is reached first. A null n throws NullPointerException at the
     * first getParentNode call.
     */
    public static WorkflowNode getWorkflowNode(Node n) {
        Node current = n;
        while (!(current instanceof WorkflowNode)) {
            if (current.getParentNode() != null) {
                current = current.getParentNode();
            } else {
                current = null;
                break;
            }
        }
        return (WorkflowNode) current;
    }

    @Override
    public Action[] getActions(boolean context) {
        List<Action> actions = new ArrayList<>();
        // The edit action is always the first entry, which getPreferredAction relies on.
        actions.add(new AbstractAction("Edit workflow") {

            @Override
            public void actionPerformed(ActionEvent e) {
                NodeOperation.getDefault().showProperties(WorkflowNode.this);
            }
        });
        return actions.toArray(new Action[0]);
    }

    @Override
    public Action getPreferredAction() {
        // Returns the edit action, so the default action on this node opens its property sheet.
        return this.getActions(true)[0];
    }

    @Override
    protected Sheet createSheet() {
        // Builds a fresh sheet with one Workflow set holding two read-write string properties;
        // each getter and setter goes straight to the workflow in the lookup, so an edit takes
        // effect immediately.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set workflowSet = new Sheet.Set();

        workflowSet.setName("Workflow");
        workflowSet.setShortDescription("Global workflow settings");

        Node.Property nameProperty = new PropertySupport.ReadWrite<String>("Workflow name", String.class, "Workflow name", "Name of the workflow") {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return getLookup().lookup(Workflow.class).getName();
            }

            @Override
            public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                getLookup().lookup(Workflow.class).setName(val);
            }
        };

        Node.Property descProperty = new PropertySupport.ReadWrite<String>("Workflow description", String.class, "Workflow description", "Userfriendly description of the workflow") {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return getLookup().lookup(Workflow.class).getDescription();
            }

            @Override
            public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                getLookup().lookup(Workflow.class).setDescription(val);
            }
        };

        workflowSet.put(nameProperty);
        workflowSet.put(descProperty);

        sheet.put(workflowSet);
        return sheet;
    }

    /**
     * Reads the workflow's changed flag; setModified writes that same flag.
     */
    public boolean isModified() {
        return getLookup().lookup(Workflow.class).isChanged();
    }

    public void setModified(boolean flag) {
        getLookup().lookup(Workflow.class).setChanged(flag);
    }
    
    /**
     * Package-private access to the undo manager owned by the workflow in the lookup.
     */
    UndoRedo.Manager getUndoManager() {
        return getLookup().lookup(Workflow.class).getUndoManager();
    }
}
