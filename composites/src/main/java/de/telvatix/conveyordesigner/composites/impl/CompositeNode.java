/*
 * Runtime instance of a CompositeNodeType. setupNode creates one nested node per NestedNodeType,
 * pushes fixed configuration values into them and exposes the rest, gathers their type parameters,
 * wires the internal connections and wraps each mapped connector as an external input or output
 * connector. Validity is the AND of the exposed parameters, external connectors and configuration
 * items; it is computed once at setup and again each time a nested node fires "valid". Property
 * changes are sent through a PropertyChangeSupport that must exist before setupNode runs.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorTypeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeIdGenerator;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.openide.util.Lookup;

/**
 * Represents a composite node at runtime.
 * 
 */
class CompositeNode implements INode, PropertyChangeListener {

    private final CompositeNodeType type;
    private final long id;
    private PropertyChangeSupport pcs;
    protected EventListenerList listeners = new EventListenerList();
    private String name;
    
    /**
     * Set by checkValid at the end of setupNode, and again whenever a nested node fires "valid".
     */
    private boolean valid;
    
    /**
     * Only the non-fixed configuration items of the nested nodes, as returned by
     * NodeSupport.getConfigItem, so setting a value here sets it on the nested node.
     */
    private List<IConfigItem> configItems;
    private List<ExternalConnector> connectors;
    private List<IParameter> typeParameters;
    /**
     * Keyed by the int id of the NestedNodeType; the composite's own id is a separate long.
     */
    private Map<Integer,INode> nestedNodes;
    /**
     * Null until setLocation is called.
     */
    private Point location;

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public void setLocation(Point location) {
        Point oldLocation = this.location;
        this.location = location;
        // Like the other setters, no event is sent when old and new values are equal.
        pcs.firePropertyChange("location", oldLocation, location);
    }
    
    public CompositeNode(CompositeNodeType type, long nodeId) throws UnsupportedNodeTypeException, InvalidConnectionException {
        this.type = type;
        this.pcs = new PropertyChangeSupport(this);
        this.id = nodeId;
        // Reports the id to the shared INodeIdGenerator, both for an id passed in and for one
        // drawn in the other constructor.
        Lookup.getDefault().lookup(INodeIdGenerator.class).usedNodeId(nodeId);
        setupNode();
    }
    
    CompositeNode(CompositeNodeType type) throws UnsupportedNodeTypeException, InvalidConnectionException {
        // Draws a fresh id from the generator found in the default lookup.
        this(type, Lookup.getDefault().lookup(INodeIdGenerator.class).getNodeId());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        String old = this.name;
        this.name = name;
        pcs.firePropertyChange("name", old, name);
    }

    @Override
    public INodeType getNodeType() {
        return type;
    }

    @Override
    public List<IConfigItem> getConfigurationItems() {
        // Returns the field list itself, as do getConnectors and getTypeParameters.
        return configItems;
    }

    @Override
    public int getConfigurationItemsCount() {
        return configItems.size();
    }

    @Override
    public List<ExternalConnector> getConnectors() {
        return connectors;
    }

    @Override
    public List<IParameter> getTypeParameters() {
        return typeParameters;
    }

    @Override
    public IParameter getTypeParameter(int index) {
        return typeParameters.get(index);
    }

    @Override
    public int getTypeParameterCount() {
        return typeParameters.size();
    }

    @Override
    public long getId() {
        return id;
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propName, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(propName, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String propName, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(propName, l);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    void setValid(boolean valid) {
        boolean old = this.valid;
        this.valid = valid;
        // PropertyChangeSupport fires only when the flag really changes.
        pcs.firePropertyChange("valid", old, valid);
    }
    
    /**
     * The order matters. All nested nodes must be in the map before internal connections are made,
     * and external connectors wrap the nested nodes' connectors. Only then does this node listen to
     * the nested nodes' validity, as the internal connections may change it.
     */
    private void setupNode() throws UnsupportedNodeTypeException, InvalidConnectionException {
        this.nestedNodes = new HashMap<>();
        this.configItems = new ArrayList<>();
        this.typeParameters = new ArrayList<>();
        for (NestedNodeType nt : type.getNestedTypes()) {
            // Throws UnsupportedNodeTypeException if no creator can build the nested type, which
            // aborts construction.
            INode nestedNode = NodeCreatorSupport.createNode(nt.getType());
            nestedNodes.put(nt.getId(), nestedNode);
            for (ConfigurationItem ci : nt.getAllConfigurationItems()) {
                IConfigItem target = NodeSupport.getConfigItem(nestedNode, ci.getOriginal().getName());
                // Example: a nested type with item A fixed and item B free gets A set on the
                // nested node and only B added to configItems.
                if (ci.isFixed())
                    target.setValue(ci.getFixedValue());
                else
                    configItems.add(target);
            }
            // Every type parameter of every nested node is exposed; none are fixed.
            for (IParameter p : nestedNode.getTypeParameters()) {
                typeParameters.add(p);
            }
        }
        
        for (InternalConnection ic : type.getInternalConnections()) {
            // Both ends are found through the nested node map by sub node id; a failed connect
            // aborts construction with InvalidConnectionException naming both connectors.
            if (!ConnectorSupport.connect(NodeSupport.getOutputConnector(nestedNodes.get(ic.getSourceID()), ic.getSourcePort()),
                                     NodeSupport.getInputConnector(nestedNodes.get(ic.getTargetID()), ic.getTargetPort())))
                throw new InvalidConnectionException(NodeSupport.getConnector(nestedNodes.get(ic.getSourceID()), ic.getSourcePort()),
                                                     NodeSupport.getConnector(nestedNodes.get(ic.getTargetID()), ic.getTargetPort()));
        }
        
        
        connectors = new ArrayList<>();
        for (IConnectorType ct : type.getConnectors()) {
            // The cast expects every connector of the template to be a ConnectorType, which
            // carries the sub node id and the original connector.
            ConnectorType et = (ConnectorType)ct;
            // The direction of the mapped connector chooses the wrapper, and the wrapper is bound
            // to the nested node's connector of the same name.
            if (ConnectorTypeSupport.isInputConnector(ct))
                connectors.add(new ExternalInputConnector(et.getName(), 
                        NodeSupport.getInputConnector(nestedNodes.get(et.getSubNodeID()), et.getOriginalConnector().getName()), this));
            else
                connectors.add(new ExternalOutputConnector(et.getName(), 
                        NodeSupport.getOutputConnector(nestedNodes.get(et.getSubNodeID()), et.getOriginalConnector().getName()), this));
        }
        // Registered last, after connections exist, so the first check sees the wired state.
        for (INode nestedNode : nestedNodes.values()) {
            nestedNode.addPropertyChangeListener("valid", this);
        }
        // valid starts false, so a fully valid setup switches it to true here.
        checkValid();
    }

    /**
     * Nested node validity is not read here; its "valid" event only triggers the check. Fixed
     * configuration items are not checked, and a composite with no parameters, connectors or items
     * counts as valid.
     */
    private void checkValid() {
        boolean newValid = true;
        for (IParameter p : getTypeParameters()) {
            newValid &= p.isValid();
        }
        for (IConnector c : getConnectors()) {
            newValid &= c.isValid();
        }
        for (IConfigItem ci : getConfigurationItems()) {
            newValid &= ci.isValid();
        }
        setValid(newValid);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "valid" events lead to a new check.
        if (evt.getPropertyName().equals("valid"))
            checkValid();
    }
}
