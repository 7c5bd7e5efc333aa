/*
 * Shared base for the value editors: it holds the edited config item and the current validation
 * error, and reports to registered listeners through "changed" and "error" property events.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

abstract class EditorBase implements EditableElement {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private final IConfigItem item;
    private String validationError;

    EditorBase(IConfigItem item) {
        this.item = item;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        pcs.addPropertyChangeListener(property, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String property, PropertyChangeListener l) {
        pcs.removePropertyChangeListener(property, l);
    }

    /**
     * The old and new values differ (0 and 1), so PropertyChangeSupport always delivers the event;
     * listeners learn only that something changed, not what.
     */
    protected void fireUpdate() {
        pcs.firePropertyChange("changed", 0, 1);
    }

    public IConfigItem getItem() {
        return item;
    }

    @Override
    public final String getValidationError() {
        return validationError;
    }

    /**
     * PropertyChangeSupport skips the "error" event when old and new are equal and non-null, so
     * setting the same message again notifies no one, while clearing a message to null does
     * notify.
     */
    protected void setValidationError(String validationError) {
        final String oldValidationError = this.validationError;
        this.validationError = validationError;
        pcs.firePropertyChange("error", oldValidationError, validationError);
    }
}
