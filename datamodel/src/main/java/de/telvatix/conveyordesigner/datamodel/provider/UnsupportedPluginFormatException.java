package de.telvatix.conveyordesigner.datamodel.provider;

public class UnsupportedPluginFormatException extends Exception {

    /**
     * Constructs an instance of <code>UnsupportedPluginFormatException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public UnsupportedPluginFormatException(String msg) {
        super(msg);
    }

    /**
     * Used when every parser failed; cause is the last parser's IOException, or null.
     */
    public UnsupportedPluginFormatException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnsupportedPluginFormatException(Throwable cause) {
        super(cause);
    }
}
