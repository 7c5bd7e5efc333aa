/*
 * Lets an object write itself as a DOM element under a given parent.
 */
package de.telvatix.conveyordesigner.utils;

import org.w3c.dom.Element;

public interface XMLExportable {

	public Element toXML(Element parent);
	
}
