package de.telvatix.conveyordesigner.composites;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Instances of this are used to write a composite plugin into an XML document.
 * 
 */
public interface ICompositeWriter {
    
    /**
     * Returns the XML element that describes plugin, created for doc.
     */
    public Element writeTo(Document doc, ICompositePlugin plugin);
    
}
