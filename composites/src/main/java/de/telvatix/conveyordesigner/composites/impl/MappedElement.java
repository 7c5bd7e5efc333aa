/*
 * Holds the user-chosen external name and description of a connector or configuration item and
 * keeps a validity flag in step with them. Setters fire property changes for the tree nodes. Each
 * name change and each setNode runs checkName. The element stays invalid while no composite node
 * type is attached, and it becomes invalid when another mapped item or connector in any nested
 * type of that node already uses the same name. An element counts as mapped exactly when its name
 * is neither null nor empty.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for connectors and configuration items that may be mapped by the user in
 * terms of allowed names and descriptions.
 *
 */
abstract class MappedElement implements IValidatableElement {

    public final static String PROP_NAME = "name";
    public final static String PROP_DESCRIPTION = "description";
    public final static String PROP_MAPPED = "mapped";
    private String name;
    private String description;
    private PropertyChangeSupport pcs;
    /**
     * Composite node type whose nested types are searched for name clashes; null until setNode is
     * called.
     */
    private CompositeNodeType node;
    /*
     * IValidatableElement:
     */
    private boolean valid;
    private String validationMessage;

    MappedElement(String name, String description) {
        this.name = name;
        this.description = description;

        pcs = new PropertyChangeSupport(this);
        // Starts invalid; with no node yet, checkName below keeps it invalid and records why.
        valid = false;
        checkName();
    }

    void setNode(CompositeNodeType node) {
        this.node = node;
        // Attaching the node re-runs the check, because the clash search needs the node's nested
        // types.
        checkName();
    }

    CompositeNodeType getNode() {
        return node;
    }

    public boolean isMapped() {
        // Null and the empty string both count as unmapped, so clearing the name with either
        // unmaps the element.
        return getName() != null && !"".equals(getName());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        String old = this.name;
        // The mapped state is captured before the change, so listeners get the name event and,
        // when the state flipped, a mapped event; PropertyChangeSupport drops events whose old and
        // new values are equal.
        boolean oldMapped = isMapped();
        this.name = name;
        checkName();
        pcs.firePropertyChange(PROP_NAME, old, name);
        pcs.firePropertyChange(PROP_MAPPED, oldMapped, isMapped());
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        pcs.firePropertyChange(PROP_DESCRIPTION, old, description);
    }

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

    abstract String getOriginalName();

    @Override
    public boolean isValid() {
        return valid;
    }

    void setValid(boolean valid) {
        boolean old = isValid();
        this.valid = valid;
        // Published under the literal property valid, which has no PROP_ constant.
        pcs.firePropertyChange("valid", old, valid);
    }

    private void checkName() {
        validationMessage = null;
        if (getNode() == null) {
            validationMessage = "No composite node type set for validation.";
            setValid(false);
            return;
        }
        // Unmapped elements need no unique name and pass the check.
        if (isMapped()) {
            if (getName() == null) {
                validationMessage = "No name set for externally visible element.";
                setValid(false);
            } else if ("".equals(getName())) {
                validationMessage = "Unable to use an empty name for externally visible element.";
                setValid(false);
            } else {
                boolean foundAnother = false;
                // Searches configuration items and then connectors of every nested type, skipping
                // this element and unmapped ones; the first equal name stops both loops. For
                // example, if two connectors of different nested types are mapped to speed, the
                // one being checked becomes invalid.
                for (NestedNodeType nnt : getNode().getNestedTypes()) {
                    for (MappedElement e : nnt.getAllConfigurationItems()) {
                        if (e != this && e.isMapped() && getName().equals(e.getName())) {
                            foundAnother = true;
                            break;
                        }
                    }
                    if (foundAnother) {
                        break;
                    }
                    for (MappedElement e : nnt.getAllConnectors()) {
                        if (e != this && e.isMapped() && getName().equals(e.getName())) {
                            foundAnother = true;
                            break;
                        }
                    }
                    if (foundAnother) {
                        break;
                    }
                }
                if (foundAnother) {
                    validationMessage = String.format("Selected name '%1$s' is already used in the composite node type.", getName());
                    setValid(false);
                }
            }
        }
        // After a clash a message is set, so this call keeps the element invalid; with no message
        // the element becomes valid.
        setValid(validationMessage == null);
    }

    @Override
    public String getValidationError() {
        // A valid element returns a null message; an invalid one without a recorded message, for
        // example after setValid(false) from another class, gets a generic text.
        if (isValid() || validationMessage != null) {
            return validationMessage;
        }
        return "Unknown validation failure.";
    }

}
