/*
 * Wizard panel where the user picks a plugin set type. It keeps the wizard's Next button and
 * notification line in step with that choice. The selection is stored in, and restored from, the
 * descriptor property "type". Every item change re-checks the selection and fires a change, so the
 * wizard asks isValid again.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

class NewPluginSetWizardTypePanel implements WizardDescriptor.Panel<WizardDescriptor>, ItemListener {

    private NewPluginSetWizardTypeComponent component;
    private ChangeSupport cs = new ChangeSupport(this);
    private WizardDescriptor model;

    public NewPluginSetWizardTypePanel() {
    }

    @Override
    public NewPluginSetWizardTypeComponent getComponent() {
        // The component is created lazily, once. This panel is registered as its item listener so
        // selection changes reach itemStateChanged.
        if (component == null) {
            component = new NewPluginSetWizardTypeComponent();
            component.addItemListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return null;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        // The descriptor is kept so later item events can write to its notification line. Before
        // readSettings runs, model is null and updateNotification does nothing.
        model = settings;
        // The property is null the first time the panel is shown, so nothing is preselected then.
        getComponent().setSelectedItem((IPluginProviderType) settings.getProperty("type"));
        updateNotification();
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty("type", getComponent().getSelectedItem());
    }

    @Override
    public boolean isValid() {
        // getSelectedProvider depends on this check to return null instead of a stale or absent
        // item.
        return (getComponent().getSelectedItem() != null);
    }    
    
    @Override
    public void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }

    IPluginProviderType getSelectedProvider() {
        if (isValid()) {
            return getComponent().getSelectedItem();
        }
        return null;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        updateNotification();
        cs.fireChange();
    }
    
    private void updateNotification() {
        if (model != null) {
            // Messages are cleared first, so the error goes away as soon as a type is selected.
            model.getNotificationLineSupport().clearMessages();
            if (getComponent().getSelectedItem() == null) {
                model.getNotificationLineSupport().setErrorMessage("No plugin set type selected yet.");
            }
        }        
    }    
}
