/*
 * Registered in the global Lookup under three service types, this factory keeps the in-memory list
 * of plugin sets. Its constructor asks the registered IPluginProviderType implementations, in
 * turn, to turn each file in the plugin set folder into a provider. Files that no type accepts, or
 * whose content is rejected, are skipped. addProvider and removeProvider change that list and
 * notify property change listeners; removeProvider also deletes the set's backing file.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.DuplicateProviderException;
import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedProviderTypeException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({
    @ServiceProvider(service = IProviderFactory.class),
    @ServiceProvider(service = IExtensibleProviderFactory.class),
    @ServiceProvider(service = PluginSetProvider.class)})
public class PluginSetProvider implements IExtensibleProviderFactory {

    private static String PLUGINSET_FOLDER_NAME = "pluginsets";
    // loaded plugin sets
    private List<IPluginProvider> providers = new ArrayList<>();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public PluginSetProvider() {
        Collection<? extends IPluginProviderType> typeProviders = Lookup.getDefault().lookupAll(IPluginProviderType.class);

        try {
            // An IOException from listing the folder ends the whole scan; an error for one file
            // only skips that file.
            for (FileObject o : ServiceFile.getServiceFiles()) {
                try {
                    IPluginProvider provider = null;
                    for (IPluginProviderType typeprovider : typeProviders) {
                        // The first type that reports support builds the provider; later types are
                        // not asked.
                        if (typeprovider.isSupported(o)) {
                            provider = typeprovider.getProvider(o);
                            break;
                        }
                    }

                    if (provider != null) {
                        providers.add(provider);
                    } else {
                        // A file that no type accepts stays on disk; the user only sees a status
                        // line message.
                        StatusDisplayer.getDefault()
                                .setStatusText("Unable to determine kind of plugin set " + o.getName());
                    }
                } catch (IllegalArgumentException ex) {
                    // Raised, for example, by PluginSetBase when a file has no name attribute; the
                    // set is left out and the stack trace is reported.
                    Exceptions.printStackTrace(
                            Exceptions.attachMessage(ex,
                            "File " + o.getName() + " does not contain a valid plugin set, ignoring"));
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean removeProvider(IPluginProvider pluginSet) {
        try {
            // The set's own file goes; its name may carry a suffix the set name lacks.
            boolean removed = providers.remove(pluginSet);
            ((PluginSetBase) pluginSet).getSourceFile().delete();
            // Fires even when the set was not in the list, with the set as the new value and null
            // as the old value.
            pcs.firePropertyChange(PROP_providers, null, pluginSet);
            return removed;
        } catch (IOException ex) {
            // If deleting fails, the set has already left the list, no event fires and false is
            // returned.
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    @Override
    public void addProvider(IPluginProvider pluginSet)
            throws UnsupportedProviderTypeException, DuplicateProviderException {

        // Only PluginSetBase instances are accepted, which removeProvider relies on to reach their
        // source file.
        if (!(pluginSet instanceof PluginSetBase)) {
            throw new UnsupportedProviderTypeException(pluginSet, this);
        }

        // Duplicates are detected with List.contains, that is, by equals.
        if (providers.contains(pluginSet)) {
            throw new DuplicateProviderException(pluginSet, this);
        }
        providers.add(pluginSet);
        pcs.firePropertyChange(PROP_providers, null, pluginSet);
    }

    @Override
    public Iterable<IPluginProvider> getProviders() {
        return providers;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}
