package de.telvatix.conveyordesigner.datamodel.provider;

/**
 * Thrown when a plugin provider cannot parse the URL it links to.
 */
public class UnableToParsePluginProviderException extends Exception {

    /**
     * Creates a new instance of <code>UnableToParsePluginProviderException</code> with the given cause.
     */
    public UnableToParsePluginProviderException(Throwable cause) {
        // Only wraps a cause; the message then comes from the cause's toString.
        super(cause);
    }

}
