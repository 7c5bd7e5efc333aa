/*
 * Builds a workflow node from a plugin node type and keeps one valid flag in step with all its
 * parts. The constructor creates the type parameters, then their constraints, then one connector
 * per link, then one item per configuration item. It then runs the type resolver once and
 * registers the node as PROP_VALID listener on every parameter, connector and item. propertyChange
 * recomputes the flag from all parts and refires it. Name, location and validity changes go out
 * through the node's own property events.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeResolver;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorTypeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeIdGenerator;
import de.telvatix.conveyordesigner.datamodel.workflow.IValidatable;
import de.telvatix.conveyordesigner.pluginset.definition.ConfigItemField;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;
import de.telvatix.conveyordesigner.pluginset.definition.NodeType;
import de.telvatix.conveyordesigner.pluginset.definition.TypeParameter;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

/**
 * A workflow node of a plugin's node type, with one connector per link, one parameter per type
 * parameter and one item per configuration item of the type. It is valid while all of these are.
 */
public class Node implements INode, PropertyChangeListener {

    private final NodeType type;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final List<Parameter> typeParameters = new ArrayList<>();
    private final List<EndpointBase> connectors = new ArrayList<>();
    private final List<ConfigItem> configItems = new ArrayList<>();
    /**
     * Drawn from the INodeIdGenerator at construction; setId replaces it for nodes whose id is
     * already known.
     */
    private long id;
    private String name;
    private Point location;
    private boolean valid;

    public Node(NodeType type) {
        this.type = type;
        // Requires an INodeIdGenerator in the default Lookup, since lookup returns null when none
        // is registered.
        this.id = Lookup.getDefault().lookup(INodeIdGenerator.class).getNodeId();

        for (TypeParameter tp : type.getTypeParameters()) {
            typeParameters.add(new Parameter(tp, this));
        }
        // Constraints and connector types may refer to any parameter, so all exist by now.
        for (Parameter p : typeParameters) {
            p.createConstraints();
        }
        // Input links become VariableInputTypeEndpoint and all other links
        // VariableOutputTypeEndpoint, each given a type built from the link's declared type in the
        // context of this node.
        for (EndpointDefinition ed : type.getConnectors()) {
            if (ConnectorTypeSupport.isInputConnector(ed)) {
                connectors.add(new VariableInputTypeEndpoint(ed, this, TypeSupport.createType(ed.getType(), this, null, true)));
            } else {
                connectors.add(new VariableOutputTypeEndpoint(ed, this, TypeSupport.createType(ed.getType(), this, null, true)));
            }
        }
        for (ConfigItemField field : type.getConfigurationItems()) {
            configItems.add(new ConfigItem(field));
        }
        try {
            // Gives every parameter its first type (itself while nothing is connected), which
            // widgets and tooltips ask for before any connector type.
            TypeResolver.resolve(this);
        } catch (TypeCheckException ex) {
            // An unconnected node meets its own constraints.
        }

        // Attached only after resolution, so events fired while the resolver sets the first types
        // reach no node listener; valid is then computed once below.
        for (IValidatable v : getValidatables()) {
            v.addPropertyChangeListener(PROP_VALID, this);
        }
        valid = checkValid();
    }

    /**
     * Takes over a known id (e.g. from a loaded workflow) and marks it as used.
     */
    public void setId(long id) {
        this.id = id;
        // Reports the id as used to the same generator that supplies new ids.
        Lookup.getDefault().lookup(INodeIdGenerator.class).usedNodeId(id);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        String old = this.name;
        this.name = name;
        pcs.firePropertyChange(PROP_NAME, old, name);
    }

    @Override
    public NodeType getNodeType() {
        return type;
    }

    @Override
    public List<ConfigItem> getConfigurationItems() {
        // These getters return the node's own lists, not copies.
        return configItems;
    }

    @Override
    public int getConfigurationItemsCount() {
        return configItems.size();
    }

    @Override
    public List<EndpointBase> getConnectors() {
        return connectors;
    }

    @Override
    public List<Parameter> getTypeParameters() {
        return typeParameters;
    }

    @Override
    public Parameter getTypeParameter(int idx) {
        return typeParameters.get(idx);
    }

    @Override
    public int getTypeParameterCount() {
        return typeParameters.size();
    }

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public void setLocation(Point location) {
        Point old = this.location;
        this.location = location;
        pcs.firePropertyChange(PROP_LOCATION, old, location);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    /**
     * Builds a fresh list on each call, with parameters first, then connectors, then items;
     * checkValid stops at the first invalid one.
     */
    private List<IValidatable> getValidatables() {
        List<IValidatable> all = new ArrayList<>();
        all.addAll(typeParameters);
        all.addAll(connectors);
        all.addAll(configItems);
        return all;
    }

    private boolean checkValid() {
        for (IValidatable v : getValidatables()) {
            if (!v.isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean old = valid;
        valid = checkValid();
        pcs.firePropertyChange(PROP_VALID, old, valid);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(name, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(name, l);
    }

    @Override
    public String toString() {
        // Example: a node with id 7 of a type named Core.Scale prints "7 (Core.Scale)".
        return String.format("%d (%s)", id, type.getTypeName());
    }
}
