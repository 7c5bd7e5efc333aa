/*
 * Common base for plugin sets backed by a file in the IDE's config filesystem, with the name and
 * description kept as file attributes. One constructor reads them from an existing file and
 * rejects files without a name; the other writes them to a new file. The plugin list is parsed
 * lazily on the first getPluginList call. If an ICompositeManager is registered, its composite
 * plugin is added to the list. The list stays cached until reloadPlugins clears it.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.PluginParserFactory;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;
import de.telvatix.conveyordesigner.pluginset.parser.PluginList;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

abstract class PluginSetBase implements IPluginProvider {

    private static final String ATTR_NAME = "name";
    private static final String ATTR_DESC = "description";
    /**
     * Null until a parse succeeds; read and written under this object's monitor in getPluginList
     * and reloadPlugins.
     */
    private PluginList plugins = null;
    private final String name;
    private final String description;
    private final FileObject sourceFile;

    protected PluginSetBase(FileObject sourceFile) {
        this.sourceFile = sourceFile;
        // Reads back the attributes that the other constructor writes.
        this.name = (String) getSourceFile().getAttribute(ATTR_NAME);
        this.description = (String) getSourceFile().getAttribute(ATTR_DESC);

        // The IllegalArgumentException lets the loader skip this file; a missing description is
        // allowed and stays null.
        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException("File " + sourceFile.getPath() + " does not contain a valid plugin set, no name attribute found.");
        }
    }

    protected PluginSetBase(String name, String description, FileObject sourceFile) throws IOException {
        assert sourceFile != null;
        assert name != null;
        assert !"".equals(name);

        this.name = name;
        this.description = description;
        this.sourceFile = sourceFile;

        // Persists the values so the reading constructor can recreate the set from this file
        // later.
        sourceFile.setAttribute(ATTR_NAME, name);
        sourceFile.setAttribute(ATTR_DESC, description);
    }

    /**
     * Returns true, if this plugin set has already parsed its plugins, false
     * otherwise.
     *
     * @return true if plugins are loaded, false otherwise
     */
    boolean isParsed() {
        return plugins != null;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    protected final FileObject getSourceFile() {
        return sourceFile;
    }

    @Override
    public final IPluginList getPluginList() {
        // Lazy parse and cache under one lock, so two concurrent first calls do not both parse.
        synchronized (this) {
            if (plugins == null) {
                try {
                    plugins = getPluginListImpl();
                    
                    // if we have a composite manager, ask it for the 
                    // composite plugin
                    ICompositeManager cm = Lookup.getDefault().lookup(ICompositeManager.class);
                    if (cm != null) {
                        // Added once right after parsing, so the cached list holds the composite
                        // plugin at most once per parse.
                        IPlugin composites = cm.getProviderPlugin(this);
                        if (composites != null) {
                            plugins.addPlugin(composites);
                        }
                    }
                } catch (UnsupportedPluginFormatException | IOException ex) {
                    // plugins stays null on failure, so the next call tries to parse again. The
                    // failure is reported to the user.
                    Exceptions.printStackTrace(ex);
                    return null;
                }
            }
            return plugins;
        }
    }

    /**
     * Drops the cached list and parses again at once, under the lock of getPluginList.
     */
    protected synchronized void reloadPlugins() {
        plugins = null;
        // getPluginList re-enters the same monitor, which Java allows; if the new parse fails, the
        // list stays null.
        getPluginList();
    }

    protected PluginList getPluginListImpl() throws UnsupportedPluginFormatException, IOException {
        // By default the set's own file is parsed as a PluginList; subclasses may override this to
        // read from elsewhere.
        return PluginParserFactory.parsePluginStream(PluginList.class, getSourceFile().getInputStream());
    }
}
