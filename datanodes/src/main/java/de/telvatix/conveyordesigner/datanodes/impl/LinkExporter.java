package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import org.openide.nodes.Node;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A special exporter for links between nodes. This class extends the
 * DelegateExporter and passes the export on to it after writing the link.
 *
 */
public class LinkExporter extends DelegateExporter {

    public LinkExporter(Node node) {
        super(node);
    }

    /**
     * This method exports the link attached to the node to the provided XML
     * document and then delegates to its super class.
     *
     * @param xmlDocument The XML document to write the exported data to.
     */
    @Override
    public void exportNode(Document xmlDocument) {
        IOutputConnector source = getNode().getLookup().lookup(IOutputConnector.class);
        IInputConnector target = getNode().getLookup().lookup(IInputConnector.class);

        // The link is written only when the node's lookup holds both connectors. Otherwise only
        // the delegate export runs.
        if (source != null && target != null) {
            Element linkElement = xmlDocument.createElement("link");
            // Node ids are written as decimal integers.
            linkElement.setAttribute("from_node", String.format("%1$d", source.getNode().getId()));
            linkElement.setAttribute("from_connector", source.getName());
            linkElement.setAttribute("to_node", String.format("%1$d", target.getNode().getId()));
            linkElement.setAttribute("to_connector", target.getName());

            // Appended to the element that XMLUtils returns for the path graph/links.
            XMLUtils.createAndReturnPath(xmlDocument, "graph", "links").appendChild(linkElement);
        }

        // delegate to the superclass
        super.exportNode(xmlDocument);
    }
}
