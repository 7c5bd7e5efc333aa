/*
 * Declares the colour constants of the workflow package in one non-instantiable holder. They cover
 * node fills by kind and state, valid and invalid borders, and port and endpoint connection
 * status. Several names share one colour, for example red for invalid borders, error state,
 * unfitting endpoints and unconnected ports.
 */
package de.telvatix.conveyordesigner.workflow;

import java.awt.Color;

final class NodeColors {

    public static final Color DEFAULT_COLOR = Color.white;
    public static final Color INVALID_BORDER_COLOR = Color.red;
    public static final Color VALID_BORDER_COLOR = Color.black;
    public static final Color OUTPUT_TYPE_COLOR = new Color(255, 204, 204);
    public static final Color INPUT_TYPE_COLOR = new Color(204, 230, 255);
    public static final Color PROCESSING_TYPE_COLOR = new Color(230, 255, 204);
    public static final Color CONNECTED_STATE_COLOR = Color.GREEN;
    public static final Color ERROR_STATE_COLOR = Color.RED;
    public static final Color FINISHED_STATE_COLOR = new Color(200, 200, 200);
    public static final Color FINISHED_OUTPUT_STATE_COLOR = Color.BLUE;
    public static final Color CREATED_STATE_COLOR = Color.LIGHT_GRAY;
    public static final Color FITTING_ENDPOINT = Color.green;
    public static final Color NO_FITTING_ENDPOINT = Color.red;
    public static final Color OUTPUT_PORT_UNCONNECTED = Color.red;
    /**
     * brighter() runs once, at class initialisation, so both port-connected constants hold the
     * same lighter green.
     */
    public static final Color OUTPUT_PORT_CONNECTED = Color.green.brighter();
    public static final Color INPUT_PORT_UNCONNECTED = Color.red;
    public static final Color INPUT_PORT_CONNECTED = Color.green.brighter();

    /**
     * The private constructor, together with the final class, leaves only the static constants in
     * use.
     */
    private NodeColors() {
    }
}
