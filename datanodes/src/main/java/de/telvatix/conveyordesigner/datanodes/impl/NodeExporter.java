/*
 * Writes one workflow node into an XML DOM document as a "node" element that carries its id, name,
 * type name, position, configuration items and type parameters. The INode comes from the wrapped
 * node's lookup. The element is built fully before it is appended under the graph/nodes path
 * returned by XMLUtils.createAndReturnPath. Type parameters are written recursively by exportType.
 * The superclass export runs last.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.datanodes.NodeNode;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NodeExporter extends DelegateExporter {

    public NodeExporter(final NodeNode node) {
        super(node);
    }

    @Override
    public void exportNode(final Document xmlDocument) {
        INode inode = getNode().getLookup().lookup(INode.class);

        Element node = xmlDocument.createElement("node");

        // The id and the x and y coordinates are written as plain decimal text with "%1$d", so an
        // id of 7 becomes "7".
        node.setAttribute("id", String.format("%1$d", inode.getId()));
        node.setAttribute("name", inode.getName());
        node.setAttribute("type", inode.getNodeType().getTypeName());
        node.setAttribute("x", String.format("%1$d", inode.getLocation().x));
        node.setAttribute("y", String.format("%1$d", inode.getLocation().y));

        Element configs = xmlDocument.createElement("configuration_items");
        for (IConfigItem ci : inode.getConfigurationItems()) {
            // A set value is written when it is non-empty, or when the item is of STRING type,
            // where an empty string is a real value. An empty value on a non-STRING item is
            // dropped even if the item has a user label.
            if (ci.getValue() != null) {
                if (!"".equals(ci.getValue()) || ci.getItemType().getType() == IConfigItemDefinition.Type.STRING) {
                    Element item = xmlDocument.createElement("configuration_item");
                    item.setAttribute("name", ci.getItemType().getName());
                    item.setAttribute("value", ci.getValue());
                    // User name and description are added only for a non-empty label; the
                    // description is copied whatever it holds.
                    if (ci.getUserLabel() != null && !"".equals(ci.getUserLabel())) {
                        item.setAttribute("user_name", ci.getUserLabel());
                        item.setAttribute("user_description", ci.getUserDescription());
                    }
                    configs.appendChild(item);
                }
            } else {
                // An unset item is written only when the user labelled it, and then it has no
                // value attribute.
                if (ci.getUserLabel() != null && !"".equals(ci.getUserLabel())) {
                    Element item = xmlDocument.createElement("configuration_item");
                    item.setAttribute("name", ci.getItemType().getName());
                    item.setAttribute("user_name", ci.getUserLabel());
                    item.setAttribute("user_description", ci.getUserDescription());
                    configs.appendChild(item);
                }
            }
        }
        node.appendChild(configs);

        Element parameters = xmlDocument.createElement("typeParameters");
        for (IParameter p : inode.getTypeParameters()) {
            // exportType uses the parent only to reach the owner document; the caller appends the
            // returned element.
            parameters.appendChild(exportType(parameters, p.getType()));
        }
        node.appendChild(parameters);

        Element nodes = XMLUtils.createAndReturnPath(xmlDocument, "graph", "nodes");
        nodes.appendChild(node);

        super.exportNode(xmlDocument);
    }
    
    /**
     * Builds a "type" element for t and nests one child per parameter of a complex type, to any
     * depth. For example, Map with parameters String and List<Integer> gives Map holding String
     * and List, and List holds Integer.
     */
    private static Element exportType(final Element parent, final IType t) {
        Element e = parent.getOwnerDocument().createElement("type");
        e.setAttribute("name", t.getName());
        if (t instanceof IComplexType) {
            for (IType param : ((IComplexType)t).getParameters()) {
                e.appendChild(exportType(e, param));
            }
        }
        return e;
    }

}
