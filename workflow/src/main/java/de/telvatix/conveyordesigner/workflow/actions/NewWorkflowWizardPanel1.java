package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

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
 * Wizard step wrapping NewWorkflowVisualPanel1. It checks readiness, name and plugin set in that
 * order on each property change.
 */
public class NewWorkflowWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private NewWorkflowVisualPanel1 component;
    // Whether the panel is valid. This is updated by calling setValid()
    // when the user types into the fields, for example.
    private boolean valid = false;
    private WizardDescriptor model;

    @Override
    public NewWorkflowVisualPanel1 getComponent() {
        if (component == null) {
            component = new NewWorkflowVisualPanel1();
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

    /**
     * Listeners are notified from a snapshot, so they may change the listener set during the
     * callback.
     */
    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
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
        // Registered once, however often the step is shown.
        getComponent().removePropertyChangeListener(this);
        getComponent().addPropertyChangeListener(this);
        // Restores a provider put into the descriptor earlier, either by storeSettings or
        // beforehand; null means no preselection.
        getComponent().setProvider((IPluginProvider) settings.getProperty(NewWorkflowVisualPanel1.PROP_PROVIDER));
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty(NewWorkflowVisualPanel1.PROP_NAME, getComponent().getWorkflowName());
        settings.putProperty(NewWorkflowVisualPanel1.PROP_DESCRIPTION, getComponent().getWorkflowDescription());
        // Stores null if plugins were not yet loaded or nothing is selected.
        settings.putProperty(NewWorkflowVisualPanel1.PROP_PROVIDER, getComponent().getProvider());
    }
    
    /**
     * Listeners are notified on every call, even when the value has not changed.
     */
    private void setValid(boolean value) {
        valid = value;
        fireChangeEvent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // model is set in readSettings just before this listener is registered, so it is non-null
        // for events from the panel.
        model.getNotificationLineSupport().clearMessages();
        if (!getComponent().arePluginsLoaded()) {
            // plugins not loaded yet
            model.getNotificationLineSupport().setErrorMessage("Plugins are not loaded yet, please wait...");
            setValid(false);
            return;
        }
        String name = getComponent().getWorkflowName();
        // An empty name blocks the step; a name of only whitespace passes this check.
        if (name == null || "".equals(name)) {
            model.getNotificationLineSupport().setErrorMessage("No name given for workflow yet.");
            setValid(false);
            return;
        }

        IPluginProvider provider = getComponent().getProvider();
        if (provider == null) {
            model.getNotificationLineSupport().setErrorMessage("No plugin set selected yet.");
            setValid(false);
            return;
        }
        
        String desc = getComponent().getWorkflowDescription();
        // A missing description only produces a warning; the step still becomes valid below.
        if (desc == null || "".equals(desc)) {
            model.getNotificationLineSupport().setWarningMessage("No description given for the workflow yet.");
        }
        
        setValid(true);
    }   
}
