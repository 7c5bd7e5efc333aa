/*
 * Serializes the composite node types of a composite plugin into a DOM "composites" element and is
 * registered as the ICompositeWriter service. Each composite becomes a "composite" element with
 * one "node" child per nested type, followed by one "link" child per internal connection. Nodes
 * carry their id, position and type name; their configuration items carry either a fixed value or
 * a mapped name and description; connectors appear only when mapped. The returned element is not
 * attached to the document, so the caller places it.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.composites.ICompositeWriter;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

import org.openide.util.lookup.ServiceProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@ServiceProvider(service = ICompositeWriter.class)
public class DefaultCompositeWriter implements ICompositeWriter {

    @Override
    public Element writeTo(Document document, ICompositePlugin plugin) {
        Element composites = document.createElement("composites");

        for (INodeType nt : plugin.getNodeTypes()) {
            // Other node types of the plugin are skipped.
            if (nt instanceof CompositeNodeType) {
                writeComposite(composites, (CompositeNodeType) nt);
            }
        }
        return composites;
    }

    private void writeComposite(Element parent, CompositeNodeType nt) {
        // Appended to its parent only after all nodes and links have been added.
        Element composite = parent.getOwnerDocument().createElement("composite");
        composite.setAttribute("name", nt.getName());
        composite.setAttribute("description", nt.getDescription());
        for (NestedNodeType nnt : nt.getNestedTypes()) {
            writeNestedNodeType(composite, nnt);
        }
        for (InternalConnection ic : nt.getInternalConnections()) {
            writeInternalLink(composite, ic);
        }
        parent.appendChild(composite);
    }

    private void writeNestedNodeType(Element composite, NestedNodeType nnt) {
        Element node = composite.getOwnerDocument().createElement("node");
        // Ids and coordinates are written as decimal integers, e.g. an x of -80 as "-80".
        node.setAttribute("id", String.format("%1$d", nnt.getId()));
        node.setAttribute("x", String.format("%1$d", nnt.getX()));
        node.setAttribute("y", String.format("%1$d", nnt.getY()));
        node.setAttribute("type", nnt.getType().getTypeName());

        for (ConfigurationItem ci : nnt.getAllConfigurationItems()) {
            Element e = node.getOwnerDocument().createElement("configuration_item");
            // The original item's name ties the entry to the configuration item of the sub node's
            // type.
            e.setAttribute("name", ci.getOriginal().getName());
            // A fixed item stores only its value; an unfixed one stores the name and description
            // it is exposed under.
            if (ci.isFixed()) {
                e.setAttribute("value", ci.getFixedValue());
            } else {
                e.setAttribute("mappedName", ci.getName());
                e.setAttribute("description", ci.getDescription());
            }
            node.appendChild(e);
        }
        for (ConnectorType ct : nnt.getAllConnectors()) {
            if(ct.isMapped()) { // write only mapped connectors
                Element e = node.getOwnerDocument().createElement("connector");
                // The original connector name identifies the port on the sub node type; mappedName
                // is the name it is exposed under.
                e.setAttribute("name", ct.getOriginalConnector().getName());
                e.setAttribute("mappedName", ct.getName());
                e.setAttribute("description", ct.getDescription());
                node.appendChild(e);
            }
        }

        composite.appendChild(node);
    }

    private void writeInternalLink(Element composite, InternalConnection ic) {
        Element link = composite.getOwnerDocument().createElement("link");
        // Both ids refer to node ids within the same composite element.
        link.setAttribute("sourceID", String.format("%1$d", ic.getSourceID()));
        link.setAttribute("sourcePort", ic.getSourcePort());
        link.setAttribute("targetID", String.format("%1$d", ic.getTargetID()));
        link.setAttribute("targetPort", ic.getTargetPort());
        composite.appendChild(link);
    }

}
