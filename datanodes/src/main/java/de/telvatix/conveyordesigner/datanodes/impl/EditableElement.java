package de.telvatix.conveyordesigner.datanodes.impl;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * An editor part of the node configuration dialog. It reports its current error (null when the
 * input is valid), writes its input to the model on commitEdit, and fires "changed" and "error".
 */
interface EditableElement {

    String getValidationError();

    void commitEdit();

    JComponent getComponent();

    void addPropertyChangeListener(PropertyChangeListener l);

    void addPropertyChangeListener(String property, PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(String property, PropertyChangeListener l);
}
