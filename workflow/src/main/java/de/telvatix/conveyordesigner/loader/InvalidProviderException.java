package de.telvatix.conveyordesigner.loader;

/**
 * Thrown by WorkflowLoader when the plugin set a workflow was saved with is not installed or
 * cannot be loaded. The message is shown to the user.
 */
public class InvalidProviderException extends Exception {

    public InvalidProviderException(String message) {
        super(message);
    }
}
