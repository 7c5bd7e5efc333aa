/*
 * Supplies the provider tree's children: one key per plugin provider across all registered
 * provider factories. The keys are gathered on a SwingWorker so enumerating providers does not
 * block. createKeys runs in passes: the first starts the worker and reports the keys as
 * incomplete, and a later pass copies the result. A providers-changed event from an extensible
 * factory drops the worker and refreshes, which starts a new load. createNodeForKey finds each
 * provider's owning factory so the node can offer factory-specific actions.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

class ProviderNodeFactory extends ChildFactory<IPluginProvider> implements PropertyChangeListener {

    private volatile SwingWorker<List<IPluginProvider>, Void> loadPlugins;

    public ProviderNodeFactory() {
        // Only the extensible factories present when this factory is constructed get the listener.
        for (IExtensibleProviderFactory epf : Lookup.getDefault().lookupAll(IExtensibleProviderFactory.class)) {
            epf.addPropertyChangeListener(this);
        }
    }

    @Override
    protected boolean createKeys(List<IPluginProvider> toPopulate) {
        // The first call starts a background load and returns false, meaning incomplete, so the
        // factory calls again later. The worker is read once, as propertyChange may drop it
        // meanwhile.
        SwingWorker<List<IPluginProvider>, Void> loaded = loadPlugins;
        if (loaded == null) {
            loadPlugins = new SwingWorker<List<IPluginProvider>, Void>() {
                @Override
                protected List<IPluginProvider> doInBackground() throws Exception {
                    List<IPluginProvider> providers = new ArrayList<>();
                    for (IProviderFactory pf : Lookup.getDefault().lookupAll(IProviderFactory.class)) {
                        for (IPluginProvider pp : pf.getProviders()) {
                            providers.add(pp);
                        }
                    }
                    return providers;
                }
            };
            loadPlugins.execute();
            return false;
        } else {
            // On the event thread an unfinished worker must not be waited on, so the pass reports
            // incomplete again. On a background thread, get below blocks until the load ends.
            if (SwingUtilities.isEventDispatchThread() && !loaded.isDone()) {
                return false;
            }
            // Clearing first keeps a repeated pass from adding keys twice.
            toPopulate.clear();
            try {
                toPopulate.addAll(loaded.get());
            } catch (ExecutionException | InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
            return true;
        }
    }

    @Override
    protected Node createNodeForKey(IPluginProvider key) {
        // Every factory is scanned again for each key, and the first factory holding an equal
        // provider becomes the node's factory. If the provider has disappeared since loading, no
        // match is found and the throw below follows.
        for (IProviderFactory pf : Lookup.getDefault().lookupAll(IProviderFactory.class)) {
            for (IPluginProvider pp : pf.getProviders()) {
                if (pp.equals(key)) {
                    return new ProviderNode(pf, pp);
                }
            }
        }
        throw new IllegalArgumentException("Unable to create node for unknown provider " + key.getName());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(IExtensibleProviderFactory.PROP_providers)) {
            // An event that arrives while a load is running is ignored, and that load's result is
            // used. Otherwise the worker is dropped so the next createKeys starts a fresh one.
            if (loadPlugins == null || loadPlugins.isDone()) {
                loadPlugins = null;
                refresh(true);
            }
        }
    }
}
