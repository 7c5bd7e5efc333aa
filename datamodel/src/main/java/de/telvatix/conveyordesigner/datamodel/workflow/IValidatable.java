package de.telvatix.conveyordesigner.datamodel.workflow;

import java.beans.PropertyChangeListener;

/**
 * A workflow element that is valid or not and fires "valid" when that changes.
 */
public interface IValidatable {

    public final static String PROP_VALID = "valid";

    public boolean isValid();

    public void addPropertyChangeListener(PropertyChangeListener l);

    public void addPropertyChangeListener(String name, PropertyChangeListener l);

    public void removePropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(String name, PropertyChangeListener l);
}
