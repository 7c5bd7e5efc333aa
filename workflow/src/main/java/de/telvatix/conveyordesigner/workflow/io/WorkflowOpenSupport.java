/*
 * Opens and closes the editor for a workflow data object. open first forces the workflow to load
 * and, on failure, shows an error and opens nothing. Otherwise the base OpenSupport asks
 * createCloneableTopComponent for the editor, which first docks and activates the palette,
 * satellite and tree windows. canClose asks before discarding modifications. close invalidates the
 * data object and closes the three auxiliary windows once no other workflow editor remains open.
 */
package de.telvatix.conveyordesigner.workflow.io;

import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.loader.InvalidConnectorException;
import de.telvatix.conveyordesigner.loader.InvalidNodeDataException;
import de.telvatix.conveyordesigner.loader.InvalidProviderException;
import de.telvatix.conveyordesigner.loader.UnknownNodeTypeException;
import de.telvatix.conveyordesigner.workflow.components.PluginPaletteTopComponent;
import de.telvatix.conveyordesigner.workflow.components.WorkflowEditorSatelliteTopComponent;
import de.telvatix.conveyordesigner.workflow.components.WorkflowEditorTopComponent;
import de.telvatix.conveyordesigner.workflow.components.WorkflowTreeTopComponent;

import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.util.Exceptions;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.xml.sax.SAXException;

/**
 * Open support for workflow data objects. Inherits most
 * functionality and provides some overrides for specific workflow handling.
 */
public class WorkflowOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public WorkflowOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    /**
     * getWorkflow caches the loaded workflow in the data object, so a successful load here is the
     * one the editor later uses. notifyLater shows the error dialog asynchronously.
     */
    @Override
    public void open() {
        // try to load the workflow, and abort in case of problems
        try {
            ((WorkflowDataObject) entry.getDataObject()).getWorkflow();
        } catch (InvalidConnectionException | UnknownNodeTypeException | InvalidNodeDataException | InvalidConnectorException | IOException | UnsupportedNodeTypeException | SAXException | ParserConfigurationException | InvalidProviderException ex) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(String.format("Error during loading the workflow: %1$s", ex.getMessage()), NotifyDescriptor.ERROR_MESSAGE));
            return;
        }
        super.open();
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        // The auxiliary windows are looked up by the same preferred IDs that close uses when it
        // shuts them down again.
        openAndFocusComponent("PluginPaletteTopComponent", "explorer", PluginPaletteTopComponent.class);
        openAndFocusComponent("WorkflowEditorSatelliteTopComponent", "satellite", WorkflowEditorSatelliteTopComponent.class);
        openAndFocusComponent("WorkflowTreeTopComponent", "properties",WorkflowTreeTopComponent.class);
        WorkflowDataObject wdo = (WorkflowDataObject) entry.getDataObject();
        return new WorkflowEditorTopComponent(wdo);
    }

    /**
     * Reuses an existing window by preferred ID, or creates one reflectively through its
     * no-argument constructor. If that fails, the window is skipped and the editor still opens.
     */
    private void openAndFocusComponent(String componentName, String modeName, Class<? extends TopComponent> componentClass) {
        TopComponent comp = WindowManager.getDefault().findTopComponent(componentName);
        if (comp == null) {
            try {
                comp = componentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException ex) {
                return;
            }
        }
        Mode mode = WindowManager.getDefault().findMode(modeName);
        mode.dockInto(comp);
        // An already open window is only docked and activated again, not opened a second time.
        if (!comp.isOpened()) {
            comp.open();
        }
        comp.requestActive();
    }

    @Override
    protected boolean canClose() {
        WorkflowDataObject wdo = (WorkflowDataObject) entry.getDataObject();
        // An invalid data object, such as one left behind by saveAs after writing to the new file,
        // closes without a prompt.
        if (wdo.isValid() && wdo.isModified()) {
            NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(String.format("Workflow %1$s is modified, close and discard all modifications?", wdo.getNodeDelegate().getName()), "Confirm closing", NotifyDescriptor.YES_NO_OPTION);
            Object result = DialogDisplayer.getDefault().notify(nd);
            if (result == NotifyDescriptor.NO_OPTION) {
                return false;
            } else {
                // Clearing the flag after the user agrees means the discarded changes no longer
                // count as unsaved.
                wdo.setModified(false);
            }
        }
        return true;
    }

    @Override
    public boolean close() {
        // The base close consults canClose, so a false result here means the user declined.
        if (super.close()) {
            // A closed workflow is read from its file again when it is reopened, so changes
            // discarded on closing do not come back with the cached workflow.
            try {
                entry.getDataObject().setValid(false);
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
            Mode editMode = WindowManager.getDefault().findMode("editor");
            // The auxiliary windows stay open while any other workflow editor in the editor mode
            // shows a different data object; the comparison is by identity.
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(editMode)) {
                if ((tc instanceof WorkflowEditorTopComponent) && entry.getDataObject() != tc.getLookup().lookup(WorkflowDataObject.class)) {
                    return true;
                }
            }

            TopComponent tc = WindowManager.getDefault().findTopComponent("PluginPaletteTopComponent");
            if (tc != null && tc.isOpened()) {
                tc.close();
            }
            tc = WindowManager.getDefault().findTopComponent("WorkflowEditorSatelliteTopComponent");
            if (tc != null && tc.isOpened()) {
                tc.close();
            }
            tc = WindowManager.getDefault().findTopComponent("WorkflowTreeTopComponent");
            if (tc != null && tc.isOpened()) {
                tc.close();
            }
            return true;
        }
        return false;
    }
}
