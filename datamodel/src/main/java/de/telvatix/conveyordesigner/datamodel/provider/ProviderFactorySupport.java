/*
 * Loads every provider's plugin list for a factory once, in a background task, and makes callers
 * wait for it. The static map records each factory's state: no entry means no preload has started,
 * a task means one is running, and a null value means it has finished. Each call then lists the
 * factory's providers again and returns a new list.
 */
package de.telvatix.conveyordesigner.datamodel.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.RequestProcessor;

public final class ProviderFactorySupport {

    private final static Map<IProviderFactory, RequestProcessor.Task> parsingThreads = new HashMap<>();

    public static Collection<IPluginProvider> getProviders(final IProviderFactory factory) {
        RequestProcessor.Task runningParser = null;
        synchronized (parsingThreads) {
            // containsKey is needed because a finished preload is stored as a null value, which
            // get alone cannot tell apart from a missing entry.
            if (parsingThreads.containsKey(factory)) {
                runningParser = parsingThreads.get(factory);
            } else {
                // The task is posted while the lock is held. Its finally block takes the same
                // lock, so its null entry is written only after the put below, and cannot be
                // overwritten by it.
                runningParser = RequestProcessor.getDefault().post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHandle handle = ProgressHandleFactory.createHandle("Loading providers");
                        handle.start();
                        handle.switchToIndeterminate();
                        try {
                            List<IPluginProvider> providers = new ArrayList<IPluginProvider>();
                            for (IPluginProvider p : factory.getProviders()) {
                                providers.add(p);
                            }
                            for (IPluginProvider p : providers) {
                                handle.progress(String.format("Parsing %1$s", p.getName()));
                                // Called only to trigger loading; the returned list is discarded.
                                p.getPluginList();
                            }
                        } finally {
                            // Also when loading failed, so the indicator ends and preloading counts
                            // as done.
                            handle.finish();
                            synchronized (parsingThreads) {
                                parsingThreads.remove(factory);
                                parsingThreads.put(factory, null);
                            }
                        }
                    }
                });
                parsingThreads.put(factory, runningParser);
            }
        }
        // Callers that find a running task also block until it finishes. After a finished preload
        // the value is null, so they do not wait.
        if (runningParser != null) {
            runningParser.waitFinished();
        }
        ArrayList<IPluginProvider> providers = new ArrayList<>();
        for (IPluginProvider p : factory.getProviders()) {
            providers.add(p);
        }
        return providers;
    }

    private ProviderFactorySupport() {
    }

}
