package de.telvatix.conveyordesigner.workflow;

import java.awt.Point;
import java.util.Collections;

import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Widget;

/**
 * Selects the scene object of the clicked widget. A click without inversion on an object that is
 * already selected keeps the current selection, so several selected nodes can be dragged together.
 */
class ObjectSelectProvider implements SelectProvider {

    @Override
    public boolean isAimingAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        return false;
    }

    @Override
    public boolean isSelectionAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        return ((ObjectScene) widget.getScene()).findObject(widget) != null;
    }

    @Override
    public void select(Widget widget, Point localLocation, boolean invertSelection) {
        ObjectScene scene = (ObjectScene) widget.getScene();
        Object object = scene.findObject(widget);
        scene.setFocusedObject(object);
        if (object == null) {
            scene.userSelectionSuggested(Collections.emptySet(), invertSelection);
        } else if (invertSelection || !scene.getSelectedObjects().contains(object)) {
            scene.userSelectionSuggested(Collections.singleton(object), invertSelection);
        }
    }
}
