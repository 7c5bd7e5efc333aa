/*
 * Holds a graph of nodes and the connections between them, and exposes a Lookup carrying the
 * plugin provider and an optional composites plugin. Each public add or remove call goes through a
 * protected overload with addEdit set to true, which changes the list, records an undoable edit in
 * the undo manager, fires a property change event with a null old value and marks the workflow
 * changed. Calling the overloads with addEdit false changes the graph and fires events without
 * recording edits. Removing a node first removes every connection touching it, all inside one CUT
 * edit container so they form one group.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IExtensiblePlugin;
import de.telvatix.conveyordesigner.datamodel.impl.WorkflowUndoManager;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 *
 * A workflow made of nodes and the connections between them. Changes are
 * reported to property change listeners and recorded for undo.
 *
 *
 * @see IPluginProvider
 *
 *
 */
public class Workflow {

    /**
     * Property names passed as the event name on each firePropertyChange call below, so listeners
     * can filter by them through the two-argument addPropertyChangeListener.
     */
    public static final String PROP_NAME = "name";
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_CHANGED = "changed";
    public static final String PROP_NODE_ADDED = "node_added";
    public static final String PROP_NODE_REMOVED = "node_removed";
    public static final String PROP_EDGE_ADDED = "edge_added";
    public static final String PROP_EDGE_REMOVED = "edge_removed";

    private String name, description;
    /**
     * Set to true by every successful mutation below and only cleared when a caller passes false
     * to setChanged.
     */
    private boolean changed;
    private final List<INode> nodes;
    private final List<Connection> connections;
    private final Lookup lookup;
    private final InstanceContent content;
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final WorkflowUndoManager undoManager;

    /**
     * The provider is added to the lookup without a null check, while compositesPlugin is
     * optional. The undo manager is created last and receives this instance.
     */
    public Workflow(IPluginProvider provider, IExtensiblePlugin compositesPlugin) {
        nodes = new ArrayList<>();
        connections = new ArrayList<>();
        content = new InstanceContent();
        content.add(provider);
        if (compositesPlugin != null) {
            content.add(compositesPlugin);
        }
        lookup = new AbstractLookup(content);
        undoManager = new WorkflowUndoManager(this);
    }

    /**
     *
     * @return the Lookup which holds the IPluginProvider and, if given, the
     * composites plugin
     */
    public Lookup getLookup() {
        return lookup;
    }

    public String getName() {
        return name;
    }

    /**
     * PropertyChangeSupport skips the event when old and new values are equal and non-null. The
     * changed flag is raised only for a non-null name that differs, so renaming "A" to "A" or to
     * null leaves it as is.
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        propertyChangeSupport.firePropertyChange(PROP_NAME, oldName, name);
        if (name != null && !name.equals(oldName)) {
            setChanged(true);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propName, listener);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
        if (description != null && !description.equals(oldDescription)) {
            setChanged(true);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * PropertyChangeSupport fires this boolean event only when the value actually flips, so
     * repeated setChanged(true) calls notify once.
     */
    public void setChanged(boolean changed) {
        boolean oldChanged = this.changed;
        this.changed = changed;
        propertyChangeSupport.firePropertyChange(PROP_CHANGED, oldChanged, changed);
    }

    /**
     * @return the nodes of this workflow
     */
    public Iterable<INode> getNodes() {
        // Returns the backing list itself, so adding or removing nodes while iterating it throws
        // ConcurrentModificationException.
        return nodes;
    }

    /**
     * @return a list of connections that connect nodes with each other
     */
    public Iterable<Connection> getConnections() {
        return connections;
    }

    public void addNode(INode node) {
        boolean addEdit = true;
        addNode(node, addEdit);
    }

    /**
     * There is no duplicate check, so the same node can appear twice. The event always fires
     * because its old value is null.
     */
    protected void addNode(INode node, boolean addEdit) {
        nodes.add(node);
        if (addEdit) {
            undoManager.addEdit(new UndoableNodeAdd(this, node, node.getLocation()));
        }
        propertyChangeSupport.firePropertyChange(PROP_NODE_ADDED, null, node);
        setChanged(true);
    }

    public void removeNode(INode node) {
        boolean addEdit = true;
        removeNode(node, addEdit);
    }

    protected void removeNode(INode node, boolean addEdit) {

        // When not null, this container groups the connection deletions and the node deletion
        // below into one CUT edit until it is closed.
        AutoCloseable ac = null;
        if (addEdit) {
            ac = undoManager.getEditContainer(UndoableEditContainer.EditType.CUT);
        }

        // remove all connection to that node
        List<Connection> toRemove = new ArrayList<>();
        for (Connection con : getConnections()) {
            // A connection whose source and target are both this node is added only once because
            // of the else-if.
            if (con.getSourceConnector().getNode() == node) {
                toRemove.add(con);
            } else if (con.getTargetConnector().getNode() == node) {
                toRemove.add(con);
            }
        }
        for (Connection con : toRemove) {
            removeConnection(con, addEdit);
        }

        // If the node was not in the list, no edit or event is produced, though its connections
        // have already been removed above.
        if (nodes.remove(node)) {
            if (addEdit) {
                undoManager.addEdit(new UndoableNodeDelete(this, node, node.getLocation()));
            }
            propertyChangeSupport.firePropertyChange(PROP_NODE_REMOVED, null, node);
            setChanged(true);
        }

        // Closing ends the grouped CUT edit. A failure on close is printed and not rethrown.
        if (addEdit && ac != null) {
            try {
                ac.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void addConnection(Connection connection) throws InvalidConnectionException {
        boolean addEdit = true;
        addConnection(connection, addEdit);
    }

    protected void addConnection(Connection connection, boolean addEdit) throws InvalidConnectionException {
        // connect the connector
        if (ConnectorSupport.connect(connection.getSourceConnector(), connection.getTargetConnector())) {
            connections.add(connection);
            if (addEdit) {
                undoManager.addEdit(new UndoableEdgeAdd(this, connection.getSourceConnector(), connection.getTargetConnector()));
            }
            propertyChangeSupport.firePropertyChange(PROP_EDGE_ADDED, null, connection);
            setChanged(true);
        } else {
            throw new InvalidConnectionException(connection.getSourceConnector(), connection.getTargetConnector());
        }
    }

    public void removeConnection(Connection connection) {
        boolean addEdit = true;
        removeConnection(connection, addEdit);
    }

    protected void removeConnection(Connection connection, boolean addEdit) {

        // Only a connection actually present is disconnected, recorded and reported, so removing
        // it twice has no second effect.
        if (connections.remove(connection)) {
            // disconnect the connectors
            connection.getTargetConnector().disconnect(connection.getSourceConnector());

            if (addEdit) {
                undoManager.addEdit(new UndoableEdgeDelete(this, connection.getSourceConnector(), connection.getTargetConnector()));
            }
            propertyChangeSupport.firePropertyChange(PROP_EDGE_REMOVED, null, connection);
            setChanged(true);
        }
    }

    /**
     * The undo manager is exposed only through the IContainerUndoManager interface.
     */
    public IContainerUndoManager getUndoManager() {
        return undoManager;
    }
}
