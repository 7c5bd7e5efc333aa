package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IDataType;
import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.pluginset.definition.TypeParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A type parameter of a plugin node. The type resolver sets its type: null while resolution
 * runs, the parameter itself when nothing is known, or the type found through the connections.
 */
public class Parameter implements IParameter {

    private final TypeParameter definition;
    private final Node node;
    private final List<IType> constraints = new ArrayList<>();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private IType type = null;
    // the type listeners were last told about
    private IType shownType = null;
    private boolean valid = false;

    Parameter(TypeParameter definition, Node node) {
        this.definition = definition;
        this.node = node;
    }

    /**
     * Called once all parameters of the node exist, as constraints may refer to them.
     */
    void createConstraints() {
        for (IDataType c : definition.getConstraints()) {
            constraints.add(TypeSupport.createType(c, node, null, false));
        }
    }

    @Override
    public Node getNode() {
        return node;
    }

    @Override
    public int getPosition() {
        return definition.getIndex();
    }

    @Override
    public String getName() {
        return definition.getName();
    }

    @Override
    public IType getType() {
        return type;
    }

    @Override
    public List<IType> getConstraints() {
        return constraints;
    }

    @Override
    public boolean isBoundToEndpoint(IConnector endpoint) {
        return endpoint.getNode() == node && endpoint instanceof EndpointBase
                && ((EndpointBase) endpoint).getDefinition().refersToParameterPosition(getPosition());
    }

    @Override
    public List<IConnector> getBoundEndpoints() {
        List<IConnector> endpoints = new ArrayList<>();
        for (IConnector c : node.getConnectors()) {
            if (isBoundToEndpoint(c)) {
                endpoints.add(c);
            }
        }
        return endpoints;
    }

    /**
     * The other parameters of the node that occur in this parameter's constraints.
     */
    @Override
    public List<Parameter> getBoundParameters() {
        List<Parameter> parameters = new ArrayList<>();
        for (Parameter p : node.getTypeParameters()) {
            if (p != this && containsParameter(p.getPosition(), true)) {
                parameters.add(p);
            }
        }
        return parameters;
    }

    /**
     * The other parameters of the node whose constraints contain this parameter.
     */
    @Override
    public List<Parameter> getOuterParameters() {
        List<Parameter> parameters = new ArrayList<>();
        for (Parameter p : node.getTypeParameters()) {
            if (p != this && p.getBoundParameters().contains(this)) {
                parameters.add(p);
            }
        }
        return parameters;
    }

    @Override
    public boolean isResolved() {
        return type != null;
    }

    /**
     * True when the parameter stands for a type other than itself.
     */
    @Override
    public boolean isBound() {
        return type != null && type != this;
    }

    /**
     * A type other than null or the parameter itself must meet every constraint. Once a
     * resolution ends with a new type, the bound connectors derive theirs again and listeners are
     * told.
     */
    @Override
    public void setType(IType type) throws TypeCheckException {
        if (type != null && type != this) {
            for (IType c : constraints) {
                if (!c.isAssignableFrom(type)) {
                    throw new TypeCheckException();
                }
            }
        }
        this.type = type;
        if (type == null) {
            return;
        }
        for (IConnector c : getBoundEndpoints()) {
            c.reset();
        }
        if (shownType == null || !TypeSupport.isSameType(shownType, type)) {
            IType old = shownType;
            shownType = type;
            for (IConnector c : getBoundEndpoints()) {
                c.finish();
            }
            pcs.firePropertyChange(PROP_TYPE, old, type);
            boolean oldValid = valid;
            valid = !(type instanceof IParameter);
            pcs.firePropertyChange(PROP_VALID, oldValid, valid);
        }
    }

    /**
     * A parameter has no base types; its constraints stand in for them.
     */
    @Override
    public List<IType> getBaseTypes() {
        return Collections.emptyList();
    }

    @Override
    public boolean containsParameter(int pos) {
        return containsParameter(pos, false);
    }

    /**
     * With checkOuterLevel, the constraints (one level deep) are searched too.
     */
    @Override
    public boolean containsParameter(int pos, boolean checkOuterLevel) {
        if (pos == getPosition()) {
            return true;
        }
        if (checkOuterLevel) {
            for (IType c : constraints) {
                if (c.containsParameter(pos, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A bound parameter answers for its type; otherwise any type meeting all constraints fits.
     */
    @Override
    public boolean isAssignableFrom(IType other) {
        if (other == this) {
            return true;
        }
        if (isBound()) {
            return type.isAssignableFrom(other);
        }
        for (IType c : constraints) {
            if (!c.isAssignableFrom(other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Valid once resolution has given it a type that is not a parameter.
     */
    @Override
    public boolean isValid() {
        return valid;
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
}
