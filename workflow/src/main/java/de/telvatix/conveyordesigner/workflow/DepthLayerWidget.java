/*
 * A layer widget that carries a fixed integer depth, given at construction and only read back.
 */
package de.telvatix.conveyordesigner.workflow;

import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Scene;

class DepthLayerWidget extends LayerWidget {

    private final int depth;

    public DepthLayerWidget(Scene scene, int depth) {
        super(scene);
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }
}
