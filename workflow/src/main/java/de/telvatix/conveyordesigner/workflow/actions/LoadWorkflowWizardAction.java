package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.workflow.io.WorkflowDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Actions;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * File > Load Workflow: a wizard asks for the workflow file and optionally another plugin set, then
 * the file's data object opens the editor.
 */
@ActionID(category = "File", id = "de.telvatix.conveyordesigner.workflow.actions.LoadWorkflowWizardAction")
@ActionRegistration(displayName = "#CTL_LoadWorkflowWizardAction")
@ActionReference(path = "Menu/File", position = 200)
public final class LoadWorkflowWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
        panels.add(new LoadWorkflowWizardPanel1());
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(panels));
        // The wizard's own style shows the step and the panel's error messages.
        wiz.putProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
        wiz.putProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
        wiz.putProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{panels.get(0).getComponent().getName()});
        wiz.setTitleFormat(new MessageFormat("{0}"));
        wiz.setTitle(Actions.cutAmpersand(Bundle.CTL_LoadWorkflowWizardAction()));
        if (DialogDisplayer.getDefault().notify(wiz) == WizardDescriptor.FINISH_OPTION) {
            File file = (File) wiz.getProperty(LoadWorkflowVisualPanel1.PROP_FILE);
            open(FileUtil.toFileObject(FileUtil.normalizeFile(file)),
                    (IPluginProvider) wiz.getProperty(LoadWorkflowVisualPanel1.PROP_OVERRIDE_PROVIDER));
        }
    }

    /**
     * Opens a workflow file in the editor. A provider other than null replaces the plugin set the
     * file names. The data object reports a file it cannot load and then opens nothing.
     */
    static void open(FileObject file, IPluginProvider provider) {
        if (file == null) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("The workflow file does not exist.", NotifyDescriptor.ERROR_MESSAGE));
            return;
        }
        try {
            DataObject dob = DataObject.find(file);
            if (dob instanceof WorkflowDataObject) {
                ((WorkflowDataObject) dob).setOverrideProvider(provider);
                dob.getLookup().lookup(OpenCookie.class).open();
            } else {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        String.format("%1$s is not a workflow file.", file.getNameExt()), NotifyDescriptor.ERROR_MESSAGE));
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
