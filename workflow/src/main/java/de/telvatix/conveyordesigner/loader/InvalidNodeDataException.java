package de.telvatix.conveyordesigner.loader;

/**
 * Thrown by WorkflowLoader when a node element holds data that does not fit its node: a
 * number that is none, or a configuration item its type lacks. The message is shown to the user.
 */
public class InvalidNodeDataException extends Exception {

    public InvalidNodeDataException(String message) {
        super(message);
    }
}
