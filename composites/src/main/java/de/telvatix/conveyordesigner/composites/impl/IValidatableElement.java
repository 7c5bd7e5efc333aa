/*
 * Implemented by elements that report whether they are valid and why not, announcing changes to
 * listeners under PROP_VALID, the same "valid" name CreateCompositeAction listens for.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.beans.PropertyChangeListener;

public interface IValidatableElement {

    static final String PROP_VALID = "valid";
        
    boolean isValid();
    
    String getValidationError();
    
    void addPropertyChangeListener(String name, PropertyChangeListener l);
    void addPropertyChangeListener(PropertyChangeListener l);
    
    void removePropertyChangeListener(String name, PropertyChangeListener l);
    void removePropertyChangeListener(PropertyChangeListener l);
    
}
