/*
 * Implemented by elements that supply a Swing component for editing themselves.
 */
package de.telvatix.conveyordesigner.composites.impl;

import javax.swing.JComponent;

public interface IEditable {
    
    JComponent getEditComponent();
    
}
