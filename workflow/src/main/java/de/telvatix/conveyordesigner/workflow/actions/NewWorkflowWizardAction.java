package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Actions;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * File > New Workflow: a wizard asks for name, description and plugin set. The empty workflow is
 * written to a file in memory and opened from there, so its first save asks for a real file.
 */
@ActionID(category = "File", id = "de.telvatix.conveyordesigner.workflow.actions.NewWorkflowWizardAction")
@ActionRegistration(displayName = "#CTL_NewWorkflowWizardAction")
@ActionReference(path = "Menu/File", position = 100)
public final class NewWorkflowWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
        panels.add(new NewWorkflowWizardPanel1());
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(panels));
        // The wizard's own style shows the step and the panel's error messages.
        wiz.putProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
        wiz.putProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
        wiz.putProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{panels.get(0).getComponent().getName()});
        wiz.setTitleFormat(new MessageFormat("{0}"));
        wiz.setTitle(Actions.cutAmpersand(Bundle.CTL_NewWorkflowWizardAction()));
        if (DialogDisplayer.getDefault().notify(wiz) == WizardDescriptor.FINISH_OPTION) {
            String name = (String) wiz.getProperty(NewWorkflowVisualPanel1.PROP_NAME);
            IPluginProvider provider = (IPluginProvider) wiz.getProperty(NewWorkflowVisualPanel1.PROP_PROVIDER);
            try {
                // The graph element as WorkflowDataObject.write stores an empty workflow.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element graph = XMLUtils.createAndReturnPath(doc, "graph");
                graph.setAttribute("name", name);
                graph.setAttribute("description", (String) wiz.getProperty(NewWorkflowVisualPanel1.PROP_DESCRIPTION));
                graph.setAttribute("service", provider.getName());
                // Characters a file name cannot hold become underscores; the chooser of the first
                // save proposes this name.
                FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData(name.replaceAll("[^\\w.-]", "_"), "xml");
                try (OutputStream os = file.getOutputStream()) {
                    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(os));
                }
                LoadWorkflowWizardAction.open(file, provider);
            } catch (IOException | ParserConfigurationException | TransformerException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
