/*
 * Action that refreshes every refreshable plugin provider in a background task with a determinate
 * progress bar. The provider list is captured once, when the action is constructed. Instances
 * share a static task field, which is set under lockObj and cleared when the task ends.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IRefreshablePluginProvider;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;

public final class RefreshAllProvider extends AbstractAction {

    /**
     * This is a snapshot. Providers registered after construction are refreshed only by a newly
     * created instance.
     */
    private final List<IRefreshablePluginProvider> toRefresh;
    private static volatile Task refreshInstance;
    private final static Object lockObj = new Object();

    public RefreshAllProvider() {
        super(Bundle.CTL_RefreshAllProvider());
        toRefresh = new ArrayList<>();
        for (IProviderFactory pf : Lookup.getDefault().lookupAll(IProviderFactory.class)) {
            for (IPluginProvider pp : pf.getProviders()) {
                if (pp instanceof IRefreshablePluginProvider) {
                    toRefresh.add((IRefreshablePluginProvider) pp);
                }
            }
        }
        // With no refreshable providers the action is disabled, so actionPerformed is not reached
        // from the menu.
        setEnabled(!toRefresh.isEmpty());
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // At most one refresh runs at a time across all instances. Clicks made while one is
        // running are ignored. The check is repeated under lockObj. A task that finished before
        // post returned is left in the field, so a finished task counts as none.
        if (refreshInstance == null || refreshInstance.isFinished()) {
            synchronized (lockObj) {
                if (refreshInstance == null || refreshInstance.isFinished()) {
                    refreshInstance = RequestProcessor.getDefault().post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressHandle handle = ProgressHandleFactory.createHandle("Refreshing providers");
                            // The total equals the number of providers. Each provider reports i +
                            // 1 before it refreshes, so with 3 providers the bar shows 1, 2 and 3
                            // as each one starts.
                            handle.start(toRefresh.size());
                            for (int i = 0; i < toRefresh.size(); i++) {
                                IRefreshablePluginProvider pp = toRefresh.get(i);
                                handle.progress(String.format("Refreshing %1$s", pp.getName()), i + 1);
                                try {
                                    pp.refresh();
                                } catch (Exception ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                            handle.finish();
                            // The field is cleared without the lock. Because it is volatile, the
                            // next click's unlocked check sees the null.
                            refreshInstance = null;
                        }
                    });
                }
            }
        }
    }
}
