/*
 * Keeps the composite types of one plugin set in step with an XML file. The constructor reads the
 * file once, if it has content, and passes its root element to parseDefinition. Every successful
 * add and every actual removal rewrites the whole file through DefaultCompositeWriter. Read, parse
 * and write failures are only reported, so construction and the add or remove calls still
 * complete.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.DuplicateNodeTypeNameException;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.InvalidNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.xml.XMLUtil;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The composites of one plugin set. They are read from the given file (empty
 * until the first composite type is added) and written back to it whenever a
 * type is added or removed.
 */
class ProviderPlugin extends PluginBase {

    private final FileObject file;

    ProviderPlugin(IPluginProvider provider, FileObject file) {
        super(provider);
        this.file = file;
        // A zero-size file is the state before the first composite is saved; parsing it would
        // fail, so it is skipped.
        if (file.getSize() > 0) {
            try (InputStream in = file.getInputStream()) {
                // Parses without validation or namespace awareness, and with no entity resolver or
                // error handler.
                parseDefinition(XMLUtil.parse(new InputSource(in), false, false, null, null).getDocumentElement());
            } catch (IOException | SAXException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public String getName() {
        return "Composites";
    }

    @Override
    public String getDescription() {
        return "Composites defined for the plugin set " + getProvider().getName();
    }

    @Override
    public void addNodeType(INodeType type) throws InvalidNodeTypeException, DuplicateNodeTypeNameException {
        // If the base class rejects the type by throwing, save is never reached and the file stays
        // as it was.
        super.addNodeType(type);
        save();
    }

    @Override
    public boolean removeNodeType(INodeType type) {
        boolean removed = super.removeNodeType(type);
        // Only a real removal rewrites the file; removing a type the plugin does not hold leaves
        // the file untouched.
        if (removed) {
            save();
        }
        return removed;
    }

    private void save() {
        // getOutputStream replaces the file's content, so the document is always written in full:
        // the writer builds the root element from this plugin's current types, and the result is
        // written as UTF-8.
        try (OutputStream out = file.getOutputStream()) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(new DefaultCompositeWriter().writeTo(doc, this));
            XMLUtil.write(doc, out, "UTF-8");
        } catch (IOException | ParserConfigurationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
