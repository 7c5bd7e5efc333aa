package de.telvatix.conveyordesigner.workflow.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step wrapping LoadWorkflowVisualPanel1. Validity is recomputed on each property change
 * the visual panel fires.
 */
public class LoadWorkflowWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private LoadWorkflowVisualPanel1 component;
    private WizardDescriptor model;
    private boolean valid = false;

    @Override
    public LoadWorkflowVisualPanel1 getComponent() {
        if (component == null) {
            component = new LoadWorkflowVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    /**
     * Listeners are notified on every call, even when the value has not changed.
     */
    private void setValid(boolean value) {
        valid = value;
        fireChangeEvent();
    }

    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    @Override
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            // Listeners run on a snapshot taken under the lock, so they may add or remove
            // listeners during the callback, and no lock is held while they run.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    @Override
    public void readSettings(WizardDescriptor settings) {
        model = settings;
        // The panel is only observed from here on, so no validation happens before the wizard
        // first shows this step, and registered once however often the step is shown. The
        // provider list is reloaded each time.
        getComponent().removePropertyChangeListener(this);
        getComponent().addPropertyChangeListener(this);
        getComponent().updateServiceList();
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty(LoadWorkflowVisualPanel1.PROP_FILE, getComponent().getFile());
        settings.putProperty(LoadWorkflowVisualPanel1.PROP_OVERRIDE_PROVIDER, getComponent().getOverrideProvider());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Without a descriptor there is no notification line, so the panel just stays invalid.
        if (model == null) {
            setValid(false);
            return;
        }
        // Checks run in order and stop at the first failure, so at most one error is shown.
        model.getNotificationLineSupport().clearMessages();
        if (!getComponent().arePluginsLoaded()) {
            // plugins not loaded yet
            setValid(false);
            model.getNotificationLineSupport().setErrorMessage("Plugins are being loaded, please wait.");
            return;
        }
        if (getComponent().getFile() == null) {
            setValid(false);
            model.getNotificationLineSupport().setErrorMessage("No file selected");
            return;
        }
        // canRead also returns false for a file that does not exist.
        if (!getComponent().getFile().canRead()) {
            // selected file can not be read
            setValid(false);
            model.getNotificationLineSupport().setErrorMessage("Selected file is not readable.");
            return;
        }
        setValid(true);
    }   
}
