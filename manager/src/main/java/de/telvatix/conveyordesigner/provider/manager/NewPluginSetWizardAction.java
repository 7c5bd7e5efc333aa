/*
 * Opens the new-plugin-set wizard and, if the user finishes it, creates the plugin set off the
 * event thread. The iterator built here runs the wizard's panels and afterwards gives back the
 * provider type chosen on the first panel. That type then builds the plugin set from the same
 * WizardDescriptor the panels wrote their settings into. Success or failure is reported in a
 * message dialog.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.DuplicateProviderException;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedProviderTypeException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.RequestProcessor;

public class NewPluginSetWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        final NewPluginSetWizardIterator iterator = new NewPluginSetWizardIterator();

        final WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        // {0} will be replaced by WizardDescriptor.Panel.getComponent().getName()
        // {1} will be replaced by WizardDescriptor.Iterator.name()
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle("New plugin set wizard");
        // notify blocks until the dialog closes. Cancelling or closing the wizard returns another
        // option, and then nothing is created.
        if (DialogDisplayer.getDefault().notify(wizardDescriptor) == WizardDescriptor.FINISH_OPTION) {
            // The choice is read on the event thread before posting, and held in a final local so
            // the anonymous Runnable can use it.
            final IPluginProviderType typeProvider = iterator.getSelectedProvider();
            // The work runs on the RequestProcessor so creating and loading the set does not
            // freeze the UI while the progress bar runs.
            RequestProcessor.getDefault().post(new Runnable() {

                @Override
                public void run() {
                    ProgressHandle handle = ProgressHandleFactory.createHandle("Importing plugin set");
                    try {
                        handle.start();
                        // The bar is indeterminate because creation and loading report no step
                        // count.
                        handle.switchToIndeterminate();
                        
                        // The whole descriptor is passed, so the type can read the settings its
                        // own wizard panel stored.
                        IPluginProvider provider = typeProvider.createPluginSet(wizardDescriptor);
                        
                        // force loading of plugin set syncronously
                        provider.getPluginList();
                        
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(String.format("New plugin set '%1$s' successfully created.", provider.getName())));
                    } catch (IOException | UnsupportedProviderTypeException | DuplicateProviderException ex) {
                        // Only these three checked exceptions produce the error dialog. A runtime
                        // exception skips it but still reaches the finally block.
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(String.format("Error during creating the plugin set: %1$s", ex), NotifyDescriptor.ERROR_MESSAGE));
                    } finally {
                        // Reached after success and after any exception.
                        handle.finish();
                    }
                }
            });
        }
    }
}
