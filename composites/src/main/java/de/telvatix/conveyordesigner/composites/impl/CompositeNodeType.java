/*
 * A node type built from nested node types and the internal links between them. Its configuration
 * items, type parameters and connectors are the concatenation of those of its nested types, in
 * list order. It is built either from a name and then filled by fillFromXML, or directly from
 * ready-made lists. Every name change re-runs checkName, which stores a message and fires "valid"
 * through the shared PropertyChangeSupport, so listeners such as the edit panel can follow
 * validity.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;
import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.utils.UnaryOperation;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

class CompositeNodeType implements INodeType, IValidatableElement {

    private String name;
    private String description;
    private List<NestedNodeType> nestedTypes;
    private List<InternalConnection> internalConnections;
    private final IPluginProvider provider;
    private final PropertyChangeSupport pcs;
    private boolean valid;
    public static final String PROP_NAME = "name";
    public static final String PROP_DESCRIPTION = "description";
    private String validationMessage;

    /**
     * Leaves the nested-type and link lists null until fillFromXML has run, so the aggregate
     * getters need that call first.
     */
    CompositeNodeType(String ctName, IPluginProvider provider) {
        this.name = ctName;
        this.provider = provider;
        pcs = new PropertyChangeSupport(this);
        // valid starts as false, so this only fires when the name passes; no listener can be
        // registered yet. A non-empty name needs a non-null provider, because checkName asks it
        // for the plugin list.
        setValid(checkName());
    }

    CompositeNodeType(IPluginProvider provider, String name, String description, List<NestedNodeType> subNodes, List<InternalConnection> internals) {
        this.name = name;
        this.description = description;
        this.provider = provider;
        // The lists are copied, so later changes to the caller's lists do not reach this type.
        nestedTypes = new ArrayList<NestedNodeType>(subNodes);
        // Repoints every configuration item and connector of each nested type at this composite as
        // their node.
        for (NestedNodeType nnt : subNodes) {
            for (ConfigurationItem ci : nnt.getAllConfigurationItems()) {
                ci.setNode(this);
            }
            for (ConnectorType ct : nnt.getAllConnectors()) {
                ct.setNode(this);
            }
        }
        internalConnections = new ArrayList<InternalConnection>(internals);
        pcs = new PropertyChangeSupport(this);
        setValid(checkName());
    }

    /**
     * The four listener methods hand over to pcs; events come from setName, setDescription and
     * setValid.
     */
    @Override
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public String getTypeName() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDescription() {
        return description;
    }

    public NodeSection getSection() {
        return NodeSection.PROCESSING;
    }

    /**
     * Builds a new list on each call, so changing it does not touch the nested types' own lists.
     */
    public List<IConfigItemDefinition> getConfigurationItems() {
        List<IConfigItemDefinition> items = new ArrayList<IConfigItemDefinition>();
        for (NestedNodeType d : getNestedTypes()) {
            for (IConfigItemDefinition ci : d.getConfigurationItems()) {
                items.add(ci);
            }
        }
        return items;
    }

    public List<ITypeParameter> getTypeParameters() {
        List<ITypeParameter> parameters = new ArrayList<ITypeParameter>();
        for (NestedNodeType d : getNestedTypes()) {
            for (ITypeParameter dt : d.getTypeParameters()) {
                parameters.add(dt);
            }
        }
        return parameters;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces any previous nested types, reading one per "node" child element, and may throw
     * UnknownNodeTypeException while building them.
     */
    void fillFromXML(Element element, IPlugin extra) throws UnknownNodeTypeException {

        setDescription(element.getAttribute("description"));
        nestedTypes = new ArrayList<NestedNodeType>();

        for (Element e : XMLUtils.getElementsByPath(element, "node")) {
            NestedNodeType nn = new NestedNodeType(e, getProvider(), extra);
            nestedTypes.add(nn);
        }

        // Sorts by ascending id. CompositeOutlineScene relies on this order when it looks a node
        // up by id minus one.
        Collections.sort(nestedTypes, new Comparator<NestedNodeType>() {

            public int compare(NestedNodeType o1, NestedNodeType o2) {
                if (o1.getId() < o2.getId()) {
                    return -1;
                }
                return 1;
            }
        });

        // Each "link" child element becomes one InternalConnection.
        internalConnections = XMLUtils.getObjectsByPath(element, new UnaryOperation<Element, InternalConnection>() {
            @Override
            public InternalConnection apply(Element value) {
                return new InternalConnection(value);
            }
        }, "link");

        // Validity is recomputed after loading; an event goes out only if it changed.
        setValid(checkName());
    }

    List<NestedNodeType> getNestedTypes() {
        return nestedTypes;
    }

    List<InternalConnection> getInternalConnections() {
        return internalConnections;
    }

    IPluginProvider getProvider() {
        return provider;
    }

    public List<IConnectorType> getConnectors() {
        List<IConnectorType> connectors = new ArrayList<IConnectorType>();
        for (NestedNodeType nnt : getNestedTypes()) {
            for (IConnectorType ct : nnt.getConnectors()) {
                connectors.add(ct);
            }
        }
        return connectors;
    }

    /**
     * The name event fires before validation, so listeners of "name" may still see the old
     * validity.
     */
    public void setName(String name) {
        String old = this.name;
        this.name = name;
        pcs.firePropertyChange(PROP_NAME, old, name);
        // For example, setName("") sets the message "needs to have a valid name", and a valid type
        // then fires "valid" going from true to false.
        setValid(checkName());
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        pcs.firePropertyChange(PROP_DESCRIPTION, old, description);
    }

    /**
     * Appends at the end, without sorting and without repointing the node's items at this
     * composite as the list constructor does.
     */
    void addNestedNode(NestedNodeType node) {
        nestedTypes.add(node);
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The only writer of valid; it is called from both constructors, fillFromXML and setName.
     */
    private void setValid(boolean valid) {
        boolean old = this.valid;
        this.valid = valid;
        pcs.firePropertyChange("valid", old, valid);
    }

    /**
     * The message is cleared first, so a passing name leaves getValidationError returning null.
     * The checks run in order: null, then empty, then a clash with any node type in the provider's
     * plugin list.
     */
    private boolean checkName() {
        validationMessage = null;
        if (getName() == null) {
            validationMessage = "No name given for composite node type yet.";
            return false;
        }
        if ("".equals(getName())) {
            validationMessage = "A composite node type needs to have a valid name.";
            return false;
        }
        if (PluginListSupport.getNodeType(getProvider().getPluginList(), getName()) != null) {
            validationMessage = "Another node type exists with the selected type name.";
            return false;
        }
        return true;
    }

    public String getValidationError() {
        return validationMessage;
    }
}
