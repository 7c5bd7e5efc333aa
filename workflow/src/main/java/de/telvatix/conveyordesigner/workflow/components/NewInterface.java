package de.telvatix.conveyordesigner.workflow.components;

/**
 * Marker interface, implemented by the workflow editor top component.
 */
public interface NewInterface {
    
}
