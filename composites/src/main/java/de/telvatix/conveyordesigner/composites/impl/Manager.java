/*
 * Hands out composite plugins for plug-in providers. getProviderPlugin backs each provider with a
 * file inside a composites folder under the platform configuration root, creates the folder and
 * the file on first use, and caches one ProviderPlugin per provider. getLocalPlugin instead wraps
 * an XML definition element from the caller and builds a new LocalPlugin on every call.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;
import org.w3c.dom.Element;

/**
 * Registered for ICompositeManager in the global lookup, so callers get the instance through
 * Lookup rather than by construction.
 */
@ServiceProvider(service = ICompositeManager.class)
public final class Manager implements ICompositeManager {

    private final static String COMPOSITES_FOLDER_NAME = "composites";
    /**
     * Keyed by the provider object through HashMap, so providers that are equal share one plugin.
     * Only getProviderPlugin fills it, and entries are never removed.
     */
    private Map<IPluginProvider, ICompositePlugin> cachedPlugin = new HashMap<>();

    public Manager() {
    }

    @Override
    public ICompositePlugin getProviderPlugin(IPluginProvider provider) {
        if (!cachedPlugin.containsKey(provider)) {
            // check if there is already some composites folder set up
            FileObject compositesDir = FileUtil.getConfigRoot().getFileObject(COMPOSITES_FOLDER_NAME);
            if (compositesDir == null) {
                try {
                    compositesDir = FileUtil.getConfigRoot().createFolder(COMPOSITES_FOLDER_NAME);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(Exceptions.attachMessage(ex, "Unable to create folder for composites."));
                    // Failures are logged and return null without caching anything, so the next
                    // call for the same provider tries again.
                    return null;
                }
            }
            // A config entry named composites that exists but is a plain file is deleted and
            // replaced by a folder, so the lookups below run against a folder.
            if (compositesDir.isValid() && !compositesDir.isFolder()) {
                try {
                    compositesDir.delete();
                    compositesDir = FileUtil.getConfigRoot().createFolder(COMPOSITES_FOLDER_NAME);
                } catch (IOException ex) {
                    // there is a folder name clash
                    Exceptions.printStackTrace(Exceptions.attachMessage(ex, "Unable to delete existing file system element " + compositesDir.toString()));
                    return null;
                }
            }

            // check if there is already file for that provider
            FileObject compositesFile = compositesDir.getFileObject(provider.getName());
            // The provider's name is the file name, so providers with the same name share one
            // file.
            if (compositesFile == null) {
                try {
                    // create new file where the information is stored
                    compositesFile = compositesDir.createData(provider.getName());
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return null;
                }
            }
            cachedPlugin.put(provider, new ProviderPlugin(provider, compositesFile));
        }
        return cachedPlugin.get(provider);
    }

    @Override
    public ICompositePlugin getLocalPlugin(IPluginProvider provider, Element definition) {
        return new LocalPlugin(provider, definition);
    }

}
