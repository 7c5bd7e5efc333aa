/*
 * Contract for objects that write a node's data into a DOM document.
 */
package de.telvatix.conveyordesigner.datanodes;

import org.w3c.dom.Document;

public interface IXMLExporter {

    public void exportNode(Document doc);
}
