/*
 * Wizard step that wraps the local plugin set form, checks its input and copies the values into
 * the WizardDescriptor. Any property change from the form re-runs validate, which writes the first
 * error, or a warning, to the wizard's notification line. It then notifies the wizard's change
 * listeners, which call isValid to decide whether the step may advance. validate shows nothing
 * until readSettings has stored the descriptor.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

class LocalPluginSetTypeWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Keys under which storeSettings puts the values into the descriptor; they differ from the
     * form's own property names.
     */
    static final String PROP_NAME = "name";
    static final String PROP_DESC = "description";
    static final String PROP_DIR = "directory";
    static final String PROP_INTERVAL = "interval";
    private LocalPluginSetTypeWizardComponent component;
    /**
     * Relays state changes to the wizard's listeners after each form property change.
     */
    private ChangeSupport cs = new ChangeSupport(this);
    private WizardDescriptor model;

    @Override
    public LocalPluginSetTypeWizardComponent getComponent() {
        if (component == null) {
            // Assigned before validate runs, so the getComponent calls inside validate return this
            // instance instead of building another.
            component = new LocalPluginSetTypeWizardComponent();
            // Receives every bound property change of the panel, not only the four form keys, and
            // revalidates on each.
            component.addPropertyChangeListener(this);
            validate();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return null;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        this.model = settings;
        this.validate();
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // The directory is stored as a File and the interval as the enum constant, not as text.
        settings.putProperty(PROP_NAME, getComponent().getPSName());
        settings.putProperty(PROP_DESC, getComponent().getPSDescription());
        settings.putProperty(PROP_DIR, getComponent().getPSDirectory());
        settings.putProperty(PROP_INTERVAL, getComponent().getPSInterval());
    }

    @Override
    public boolean isValid() {

        // Applies the same rules as validate, apart from the description, which only produces a
        // warning there and never blocks the step.
        if (getComponent().getPSDirectory() == null) {
            return false;
        }

        // The step counts as complete only when bin/PluginDumper exists under the chosen root and
        // is executable; for a root of /opt/conveyor that is /opt/conveyor/bin/PluginDumper.
        File dumper = new File(new File(getComponent().getPSDirectory(), "bin"), "PluginDumper");
        if (!dumper.exists()) {
            return false;
        }

        if (!dumper.canExecute()) {
            return false;
        }

        if (getComponent().getPSInterval() == null) {
            return false;
        }

        if ("".equals(getComponent().getPSName())) {
            return false;
        }

        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        this.cs.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        this.cs.removeChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        validate();
        // validate runs first so the message line is current when listeners query isValid again.
        cs.fireChange();
    }

    private void validate() {
        if (model != null) {
            // Clear previous message
            model.getNotificationLineSupport().clearMessages();

            // Checks run in this order and stop at the first failure, so only one message shows at
            // a time.
            if ("".equals(getComponent().getPSName())) {
                model.getNotificationLineSupport().setErrorMessage("No plugin set name given.");
                return;
            }

            if (getComponent().getPSDirectory() == null
                    || getComponent().getPSDirectory().getName().equals("")) {
                model.getNotificationLineSupport().setErrorMessage("No Conveyor root directory selected.");
                return;
            }

            if (!getComponent().getPSDirectory().exists()) {
                model.getNotificationLineSupport().setErrorMessage("Selected directory does not exists.");
                return;
            }

            File dumper = new File(new File(getComponent().getPSDirectory(), "bin"), "PluginDumper");
            if (!dumper.exists()) {
                model.getNotificationLineSupport().setErrorMessage("No PluginDumper executable found in the selected directory.");
                return;
            }

            if (!dumper.canExecute()) {
                model.getNotificationLineSupport().setErrorMessage("Unable to execute the PluginDumper executable in the selected directory.");
                return;
            }

            if (getComponent().getPSInterval() == null) {
                model.getNotificationLineSupport().setErrorMessage("No update interval selected.");
                return;
            }

            if ("".equals(getComponent().getPSDescription())) {
                // A missing description only raises a warning; isValid ignores it.
                model.getNotificationLineSupport().setWarningMessage("No description given for plugin set.");
                return;
            }
        }
    }
}
