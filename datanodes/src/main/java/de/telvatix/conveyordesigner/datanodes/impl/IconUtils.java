package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.definition.NodeSection;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;

import java.awt.Image;

import org.openide.util.ImageUtilities;

/**
 * A collection of utilities for working with the icons of the data node
 * visualizations.
 *
 */
public final class IconUtils {

    /**
     * The glyphs are loaded once, when the class initializes, and are shared by all callers.
     */
    private static final Image INPUT_TYPE_GLYPH = ImageUtilities.loadImage("de/telvatix/conveyordesigner/utils/InputType.png");
    private static final Image OUTPUT_TYPE_GLYPH = ImageUtilities.loadImage("de/telvatix/conveyordesigner/utils/OutputType.png");
    private static final Image PROCESSING_TYPE_GLYPH = ImageUtilities.loadImage("de/telvatix/conveyordesigner/utils/ProcessingType.png");

    private IconUtils() {
    }

    /**
     * Returns the icon to be used for displaying the given node.
     *
     * @param node The node to return the icon for.
     * @return An AWT Image to represent the icon for the node.
     */
    public static Image getNodeIcon(INode node) {
        return getNodeIcon(node.getNodeType().getSection());
    }

    /**
     * Returns the icon to be used for displaying the given node section type.
     *
     * @param type The node type to return the icon for.
     * @return An AWT Image to represent the icon for the node type.
     */
    public static Image getNodeIcon(NodeSection type) {
        // Sections other than INPUT, OUTPUT and PROCESSING get null, so callers must handle a
        // missing icon. A null type throws NullPointerException at the switch.
        Image img;
        switch (type) {
            case INPUT:
                img = INPUT_TYPE_GLYPH;
                break;
            case OUTPUT:
                img = OUTPUT_TYPE_GLYPH;
                break;
            case PROCESSING:
                img = PROCESSING_TYPE_GLYPH;
                break;
            default:
                img = null;
        }
        return img;
    }
}
