/*
 * Exports a node by handing the XML document to each IXMLExporter found in the lookups of its
 * direct children, in child order; the node itself adds nothing to the document.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datanodes.IXMLExporter;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.w3c.dom.Document;

public class DelegateExporter implements IXMLExporter {

    private final Node node;

    public DelegateExporter(Node n) {
        this.node = n;
    }

    @Override
    public void exportNode(Document xmlDocument) {

        Children children = getNode().getChildren();

        // Only one level down is visited; grandchildren are reached only through a child exporter
        // that delegates further.
        for (Node child : children.getNodes()) {
            for (IXMLExporter exportable : child.getLookup().lookupAll(IXMLExporter.class)) {
                exportable.exportNode(xmlDocument);
            }
        }
    }

    public final Node getNode() {
        return node;
    }
}
