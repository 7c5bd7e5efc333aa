/*
 * Turns plugin data into a plugin list by trying the IPluginParser services found in the default
 * lookup. A single parser is called once on the stream. With several parsers, the stream is marked
 * and each parser is tried in turn, with a reset between attempts, until one returns a non-null
 * result. Streams that cannot be marked are first wrapped in a buffer so they can be reset.
 */
package de.telvatix.conveyordesigner.datamodel.provider;

import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.openide.util.Lookup;

public final class PluginParserFactory {

    private PluginParserFactory() {
    }

    public static <T extends IPluginList> T parsePluginStream(Class<T> pluginType, InputStream pluginData) throws UnsupportedPluginFormatException, IOException {
        // Closing the BufferedInputStream wrapper also closes the caller's stream, so the caller's
        // stream stays open only on this mark-supported path.
        if (pluginData.markSupported()) {
            return parsePluginStreamImpl(pluginType, pluginData);
        } else {
            // Wrap so that the stream can be reset between parser attempts
            try (BufferedInputStream bs = new BufferedInputStream(pluginData)) {
                return parsePluginStreamImpl(pluginType, bs);
            }
        }
    }

    private static <T extends IPluginList> T parsePluginStreamImpl(Class<T> pluginType, InputStream pluginData) throws UnsupportedPluginFormatException, IOException {
        Collection<? extends IPluginParser> parsers = Lookup.getDefault().lookupAll(IPluginParser.class);
        // No registered parsers at all is reported as an unsupported format rather than as an I/O
        // error.
        if (parsers.isEmpty()) {
            throw new UnsupportedPluginFormatException("No plugin parsers found.");
        } else if (parsers.size() == 1) {
            // With a single parser no mark is set; its IOException propagates unchanged, and a
            // null result means the format is unsupported.
            T res = parsers.iterator().next().parsePluginStream(pluginType, pluginData);
            if (res == null) {
                throw new UnsupportedPluginFormatException("Plugin data format not supported by any plugin parser.");
            }
            return res;
        } else {
            // The mark limit is 10 × 1024 × 1024 = 10,485,760 bytes. If a parser reads past that
            // limit before giving up, the reset below may throw an IOException.
            pluginData.mark(10 * 1024 * 1024); // 10MB buffer
            IOException lastEx = null;
            for (IPluginParser p : parsers) {
                try {
                    T res = p.parsePluginStream(pluginType, pluginData);
                    if (res != null) {
                        return res;
                    }
                } catch (IOException ex) {
                    // Only the most recent IOException is kept as the cause. A null result leaves
                    // it as it was, and runtime exceptions are not caught.
                    lastEx = ex;
                }
                // The reset runs after both a null result and a caught IOException, so every
                // parser starts reading at the marked position.
                pluginData.reset();
            }
            throw new UnsupportedPluginFormatException("Plugin data format not supported by any plugin parser.", lastEx);
        }
    }

}
