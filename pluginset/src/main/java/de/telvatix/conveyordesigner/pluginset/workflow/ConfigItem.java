/*
 * Holds one configuration item of a node: its value, whether it is fixed, and a user label and
 * description. Each setter fires PROP_MODIFIED. Changes to value or fixed also recompute validity
 * and fire PROP_VALID, which the owning Node listens for. Label and description never affect
 * validity.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.pluginset.definition.ConfigItemField;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A configuration item of a plugin node. It starts fixed, with the definition's default as its
 * value. A fixed item needs a value unless it is optional; an item left to the user (not fixed)
 * needs none.
 */
public class ConfigItem implements IConfigItem {

    private final ConfigItemField definition;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private String value;
    /**
     * New items start fixed, so unless the item is optional, its default has to satisfy checkValid
     * for the item to start valid.
     */
    private boolean fixed = true;
    private String userLabel;
    private String userDescription;
    private boolean valid;

    ConfigItem(ConfigItemField definition) {
        this.definition = definition;
        this.value = definition.getDefault();
        // Computed without an event, since no listener can be registered before the constructor
        // returns.
        this.valid = checkValid();
    }

    @Override
    public IConfigItemDefinition getItemType() {
        return definition;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        String old = this.value;
        this.value = value;
        // The modified event fires before validity is recomputed, so a PROP_MODIFIED listener
        // still sees the old isValid result.
        pcs.firePropertyChange(PROP_MODIFIED, old, value);
        updateValid();
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        boolean old = this.fixed;
        this.fixed = fixed;
        pcs.firePropertyChange(PROP_MODIFIED, old, fixed);
        updateValid();
    }

    @Override
    public String getUserLabel() {
        return userLabel;
    }

    @Override
    public void setUserLabel(String userLabel) {
        String old = this.userLabel;
        this.userLabel = userLabel;
        pcs.firePropertyChange(PROP_MODIFIED, old, userLabel);
    }

    @Override
    public String getUserDescription() {
        return userDescription;
    }

    @Override
    public void setUserDescription(String userDescription) {
        String old = this.userDescription;
        this.userDescription = userDescription;
        pcs.firePropertyChange(PROP_MODIFIED, old, userDescription);
    }

    /**
     * An empty value counts as a value only for STRING items.
     */
    private boolean checkValid() {
        // Example: a fixed, non-optional item of a type other than STRING is invalid with null or
        // "", while a STRING item is invalid only with null; making either item not fixed, or
        // optional, makes it valid.
        return !fixed || definition.isOptional()
                || (value != null && (!"".equals(value) || definition.getType() == IConfigItemDefinition.Type.STRING));
    }

    private void updateValid() {
        boolean old = valid;
        valid = checkValid();
        // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
        // listeners hear only real flips of the flag.
        pcs.firePropertyChange(PROP_VALID, old, valid);
    }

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
