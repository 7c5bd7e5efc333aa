package de.telvatix.conveyordesigner.loader;

/**
 * Thrown by WorkflowLoader when a link names a node or a connector that the loaded nodes do
 * not have. The message is shown to the user.
 */
public class InvalidConnectorException extends Exception {

    public InvalidConnectorException(String message) {
        super(message);
    }
}
