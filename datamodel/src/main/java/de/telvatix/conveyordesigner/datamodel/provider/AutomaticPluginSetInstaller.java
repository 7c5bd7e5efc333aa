package de.telvatix.conveyordesigner.datamodel.provider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Installs plugin sets from raw data. createPluginSet persists and registers the result;
 * createTemporaryPluginSet only loads it and must leave nothing persistent behind. Only the
 * temporary variant declares UnsupportedPluginFormatException; the persistent one declares only
 * IOException for failures.
 */
public interface AutomaticPluginSetInstaller {

    /**
     * Creates a new plugin set based on the given data.
     *
     * @param pluginSetPath Path in plugin set hierarchy (UNIX style:
     * slash-separated). Must not be `null`. Must not be empty. Cannot contain
     * security-relevant sequences such as `..`.
     * @param friendlyName Friendly name of the plugin set. Must not be
     * `null`.
     * @param pluginData Plugin set data
     * @return New plugin provider, installed and registered.
     * @throws IOException In case installation fails.
     */
    IPluginProvider createPluginSet(String pluginSetPath, String friendlyName, InputStream pluginData) throws IOException;

    /**
     * Creates a new temporary plugin set. The implementation must not save the
     * plugin data permanently or create persistent configuration objects (e.g.
     * system filesystem entries, user settings entries, etc).
     *
     * @param pluginSetPath Path in plugin set hierarchy (UNIX style:
     * slash-separated). Must not be `null`. Must not be empty. Cannot contain
     * security-relevant sequences such as `..`.
     * @param friendlyName Friendly name of the plugin set. Must not be
     * `null`.
     * @param pluginData Plugin set data
     * @return New plugin provider, loaded, but not registered.
     * @throws UnsupportedPluginFormatException In case the data set is not of
     * the supported format.
     * @throws IOException In case installation fails.
     */
    IPluginProvider createTemporaryPluginSet(String pluginSetPath, String friendlyName, InputStream pluginData) throws UnsupportedPluginFormatException, IOException;
}
