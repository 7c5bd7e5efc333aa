package de.telvatix.conveyordesigner.loader;

/**
 * Thrown by WorkflowLoader when a node's type is neither in the plugin set nor among the
 * workflow's own composites. The message is shown to the user.
 */
public class UnknownNodeTypeException extends Exception {

    public UnknownNodeTypeException(String message) {
        super(message);
    }
}
