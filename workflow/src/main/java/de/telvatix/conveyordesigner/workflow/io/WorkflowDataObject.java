package de.telvatix.conveyordesigner.workflow.io;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.IXMLExporter;
import de.telvatix.conveyordesigner.datanodes.WorkflowNode;
import de.telvatix.conveyordesigner.loader.InvalidConnectorException;
import de.telvatix.conveyordesigner.loader.InvalidNodeDataException;
import de.telvatix.conveyordesigner.loader.InvalidProviderException;
import de.telvatix.conveyordesigner.loader.UnknownNodeTypeException;
import de.telvatix.conveyordesigner.loader.WorkflowLoader;
import de.telvatix.conveyordesigner.utils.RecentFilesList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.loaders.SaveAsCapable;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Workflow data object. Provides accessor methods for accessing the workflow.
 * Enables saving of workflow files. Provides a  means of overriding the
 * current set of plugins - the workflow will then be loaded using this
 * set instead of the one associated with the current project.
 *
 */
@MIMEResolver.NamespaceRegistration(displayName = "#Workflowtemplate_displayName", mimeType = "text/x-workflow+xml", elementName = "graph", position = 100)
@DataObject.Registration(displayName = "#LBL_Workflow_LOADER", mimeType = "text/x-workflow+xml", position = 100)
public class WorkflowDataObject extends MultiDataObject implements PropertyChangeListener, SaveAsCapable {

    /**
     * This only takes effect if set before the first getWorkflow call, because the loaded workflow
     * is cached afterwards.
     */
    private IPluginProvider overrideProvider = null;
    private Workflow workflow = null;

    /* storing the SaveCookie instance like this ensures that
     * the cookie set will always contain the _same_ cookie
     * instance instead of a new one for each change.
     */
    private final SaveCookie saveCookie  = new SaveCookie() {

        @Override
        public void save() throws java.io.IOException {
            if (isModified()) {
                WorkflowDataObject.this.save();
            }
        }
    };

    /**
     * Each data object created for a file registers open support and adds the path of a file on disk to the
     * recently used files list.
     */
    public WorkflowDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        getCookieSet().add(new WorkflowOpenSupport(getPrimaryEntry()));
        
        // add this file to the recently used files list; a new workflow, held in memory until
        // its first save, is no file to reopen
        RecentFilesList rfl = Lookup.getDefault().lookup(RecentFilesList.class);
        if (FileUtil.toFile(pf) != null) {
            rfl.addFile(pf.getPath());
        }
    }

    public Workflow getWorkflow() throws UnknownNodeTypeException, InvalidNodeDataException, InvalidConnectorException, IOException, UnsupportedNodeTypeException, SAXException, ParserConfigurationException, InvalidProviderException, FileNotFoundException, InvalidConnectionException {
        // Loads lazily and only once. If loading throws, the field stays null and the next call
        // tries again.
        if (workflow == null) {
            if (overrideProvider != null) {
                workflow = WorkflowLoader.load(getPrimaryFile(), overrideProvider);
            } else {
                workflow = WorkflowLoader.load(getPrimaryFile());
            }
            // A freshly loaded workflow counts as unmodified. The listener is added after the
            // reset, so the reset does not reach propertyChange.
            workflow.setChanged(false);
            // This calls super because the override goes through getNodeDelegate, and
            // createNodeDelegate calls this method. The override would recurse while the delegate
            // is being created.
            super.setModified(false);
            workflow.addPropertyChangeListener("changed", this);
        }

        return workflow;
    }

    @Override
    protected Node createNodeDelegate() {
        /* Creation of the WorkflowNode can fail in WorkflowLoader.load().
         * Instead of throwing any checked exceptions, return an ErrorNode
         * instance carrying the exception message.
         */
        try {
            return new WorkflowNode(getWorkflow());
        } catch (InvalidConnectionException | InvalidConnectorException | UnknownNodeTypeException | InvalidNodeDataException | IOException | UnsupportedNodeTypeException | SAXException | ParserConfigurationException | InvalidProviderException ex) {
            return new ErrorNode(ex);
        }
    }

    @Override
    public Lookup getLookup() {
        // The lookup is the cookie set, so SaveCookie is found only while propertyChange has added
        // it.
        return getCookieSet().getLookup();
    }

    void save() throws FileStateInvalidException, IOException {
        // Files outside the filesystem of the user's default directory are saved through a chooser
        // as a new file instead of in place.
        if (!getPrimaryFile().getFileSystem().equals(
                FileUtil.toFileObject(FileSystemView.getFileSystemView()
                .getDefaultDirectory()).getFileSystem())) {
            
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(new File(getPrimaryFile().getNameExt()));
            fc.setFileFilter(new FileNameExtensionFilter("Workflow files (XML)", "xml"));
            fc.setDialogTitle("Save new workflow as");
            // On cancel nothing is written and the modified flag stays set.
            if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(null)) {
                File target = fc.getSelectedFile();
                FileObject newFile;
                // An existing file is reused and overwritten.
                if (target.exists()) {
                    newFile = FileUtil.toFileObject(target);
                } else {
                    newFile = FileUtil.createData(target);
                }
                saveAs(newFile.getParent(), newFile.getNameExt());
            }
        } else {
            try {
                try (OutputStream os = getPrimaryFile().getOutputStream()) {
                    write(os);
                }
                // Only a completed write clears the flag.
                setModified(false);
            } catch (ParserConfigurationException | TransformerException ex) {
                Exceptions.printStackTrace(ex);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(String.format("Error during saving workflow: %1$s", ex)));
            }
        }
    }

    @Override
    public void saveAs(FileObject folder, String name) throws IOException {
        try {
            // remove the old file from the recently used files list
            RecentFilesList rfl = Lookup.getDefault().lookup(RecentFilesList.class);
            rfl.removeFile(getPrimaryFile().getPath());

            // An existing file with that name is overwritten.
            FileObject newFile = folder.getFileObject(name);
            if (newFile == null) {
                newFile = folder.createData(name);
            }
            try (OutputStream os = newFile.getOutputStream()) {
                write(os);
            }
            // The flag is cleared before close so that canClose does not ask to discard changes.
            setModified(false);
            DataObject newDO = DataObject.find(newFile);
            newDO.getLookup().lookup(OpenCookie.class).open();
            getLookup().lookup(CloseCookie.class).close();
            try {
                // Once invalid, setModified goes to the base class instead of the node delegate.
                setValid(false);
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
            // replace the old file with the new one in the recently used files list
            Lookup.getDefault().lookup(RecentFilesList.class).addFile(newFile.getPath());

        } catch (ParserConfigurationException | TransformerException ex) {
            Exceptions.printStackTrace(ex);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(String.format("Error during saving workflow: %1$s", ex)));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to the "changed" property of the workflow held by the node delegate.
        if ((evt.getSource() == getNodeDelegate().getLookup().lookup(Workflow.class))
                && ("changed".equals(evt.getPropertyName()))) {
            super.setModified(((Boolean) evt.getNewValue()).booleanValue());
            if (isModified()) {
                // This check keeps the same single instance in the cookie set.
                if (getLookup().lookup(SaveCookie.class) == null) {
                    getCookieSet().add(saveCookie);
                }
            } else {
                getCookieSet().remove(saveCookie);
            }
        }
    }

    @Override
    public boolean isModified() {
        // The modified state lives in the node delegate, not in this data object; a workflow that
        // failed to load has an ErrorNode, and then the base class keeps it.
        if (!(getNodeDelegate() instanceof WorkflowNode)) {
            return super.isModified();
        }
        return ((WorkflowNode) this.getNodeDelegate()).isModified();
    }

    @Override
    public void setModified(boolean isModified) {
        // After saveAs has invalidated this object, or without a workflow, the flag is kept by
        // the base class.
        if (isValid() && getNodeDelegate() instanceof WorkflowNode) {
            ((WorkflowNode) this.getNodeDelegate()).setModified(isModified);
        } else {
            super.setModified(isModified);
        }
    }

    public void setOverrideProvider(IPluginProvider overrideProvider) {
        this.overrideProvider = overrideProvider;
    }

    void write(OutputStream stream) throws ParserConfigurationException, TransformerConfigurationException, TransformerException {
        DocumentBuilder builder;
        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.newDocument();
        IXMLExporter exporter = getNodeDelegate().getLookup().lookup(IXMLExporter.class);
        // IllegalArgumentException is unchecked, so the
        // ParserConfigurationException/TransformerException catches in save and saveAs do not
        // handle it.
        if (exporter == null) {
            throw new IllegalArgumentException("Workflow data object does not provide an XML exporter instance");
        }
        exporter.exportNode(doc);
        
        // A default Transformer copies the DOM unchanged, with no indentation settings.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(stream);
        transformer.transform(source, result);
    }
}
