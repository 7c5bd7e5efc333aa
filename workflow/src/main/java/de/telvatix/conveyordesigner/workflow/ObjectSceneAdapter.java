/*
 * Supplies an empty body for each of the seven ObjectSceneListener callbacks of the NetBeans
 * Visual Library, so a listener added to an ObjectScene can extend it and override only what it
 * reacts to. None of the bodies reads the event, the scene or the objects passed in.
 */
package de.telvatix.conveyordesigner.workflow;

import java.util.Set;

import org.netbeans.api.visual.model.ObjectSceneEvent;
import org.netbeans.api.visual.model.ObjectSceneListener;
import org.netbeans.api.visual.model.ObjectState;

/**
 * Object scene listener that does nothing, so subclasses override only the events they need.
 */
public class ObjectSceneAdapter implements ObjectSceneListener {

    @Override
    public void objectAdded(ObjectSceneEvent event, Object addedObject) {
    }

    @Override
    public void objectRemoved(ObjectSceneEvent event, Object removedObject) {
    }

    /**
     * An override can compare previousState with newState to react only when one flag changes,
     * such as the selected or hovered flag.
     */
    @Override
    public void objectStateChanged(ObjectSceneEvent event, Object changedObject, ObjectState previousState, ObjectState newState) {
    }

    @Override
    public void selectionChanged(ObjectSceneEvent event, Set<Object> previousSelection, Set<Object> newSelection) {
    }

    @Override
    public void highlightingChanged(ObjectSceneEvent event, Set<Object> previousHighlighting, Set<Object> newHighlighting) {
    }

    @Override
    public void hoverChanged(ObjectSceneEvent event, Object previousHoveredObject, Object newHoveredObject) {
    }

    @Override
    public void focusChanged(ObjectSceneEvent event, Object previousFocusedObject, Object newFocusedObject) {
    }
}
