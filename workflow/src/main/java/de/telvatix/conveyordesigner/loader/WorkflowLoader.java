package de.telvatix.conveyordesigner.loader;

import de.telvatix.conveyordesigner.composites.ICompositeManager;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.ProviderFactorySupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeIdGenerator;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.InvalidConnectionException;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a workflow file as WorkflowDataObject.write stores it: the graph element with the name of
 * its plugin set, the workflow's own composites, the nodes and then the links. Nodes and links are
 * read by path, since the composites element holds elements of the same names.
 */
public final class WorkflowLoader {

    private WorkflowLoader() {
    }

    /**
     * Loads the workflow with the plugin set named by the graph's service attribute.
     */
    public static Workflow load(FileObject file) throws UnknownNodeTypeException, InvalidNodeDataException, InvalidConnectorException, IOException, UnsupportedNodeTypeException, SAXException, ParserConfigurationException, InvalidProviderException, InvalidConnectionException {
        return load(file, null);
    }

    /**
     * Loads the workflow with the given plugin set instead of the one it was saved with; null
     * takes the saved one.
     */
    public static Workflow load(FileObject file, IPluginProvider provider) throws UnknownNodeTypeException, InvalidNodeDataException, InvalidConnectorException, IOException, UnsupportedNodeTypeException, SAXException, ParserConfigurationException, InvalidProviderException, InvalidConnectionException {
        Element graph;
        try (InputStream is = file.getInputStream()) {
            graph = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
        }
        if (provider == null) {
            provider = findProvider(graph.getAttribute("service"));
        }
        // A plugin set whose description cannot be parsed has no plugin list.
        if (provider.getPluginList() == null) {
            throw new InvalidProviderException(String.format("The plugins of plugin set %1$s cannot be loaded.", provider.getName()));
        }
        // A workflow saved without composites gets an empty local plugin.
        ICompositePlugin composites = Lookup.getDefault().lookup(ICompositeManager.class)
                .getLocalPlugin(provider, XMLUtils.getFirstChild(graph, "composites"));
        Workflow workflow = new Workflow(provider, composites);
        workflow.setName(graph.getAttribute("name"));
        workflow.setDescription(graph.getAttribute("description"));

        List<Element> nodeElements = XMLUtils.getElementsByPath(graph, "nodes", "node");
        // All saved ids are marked used before any node is built, so the ids drawn for the sub
        // nodes of composites cannot clash with ids read later.
        for (Element e : nodeElements) {
            Lookup.getDefault().lookup(INodeIdGenerator.class).usedNodeId(parseNumber(e, "id"));
        }
        // Keyed by the id attribute, the form in which the links refer to nodes.
        Map<String, INode> nodes = new HashMap<>();
        for (Element e : nodeElements) {
            INode node = loadNode(e, provider, composites);
            nodes.put(e.getAttribute("id"), node);
            workflow.addNode(node);
        }
        // The typeParameters of the nodes are not read: connecting the links lets the type
        // resolver deduce every parameter again, as it does for pasted nodes.
        for (Element e : XMLUtils.getElementsByPath(graph, "links", "link")) {
            workflow.addConnection(new Connection((IOutputConnector) findConnector(nodes, e, "from"), (IInputConnector) findConnector(nodes, e, "to")));
        }
        return workflow;
    }

    private static IPluginProvider findProvider(String name) throws InvalidProviderException {
        for (IProviderFactory factory : Lookup.getDefault().lookupAll(IProviderFactory.class)) {
            for (IPluginProvider provider : ProviderFactorySupport.getProviders(factory)) {
                if (provider.getName().equals(name)) {
                    return provider;
                }
            }
        }
        throw new InvalidProviderException(String.format("Unknown plugin set %1$s: no plugin set of that name is installed.", name));
    }

    /**
     * Creates the node as the editor does, through the node creators, with the saved id. The type
     * is looked up in the plugin set first, then among the workflow's composites.
     */
    private static INode loadNode(Element e, IPluginProvider provider, ICompositePlugin composites) throws UnknownNodeTypeException, InvalidNodeDataException, UnsupportedNodeTypeException {
        String typeName = e.getAttribute("type");
        INodeType type = PluginListSupport.getNodeType(provider.getPluginList(), typeName);
        if (type == null) {
            type = PluginSupport.getNodeType(composites, typeName);
        }
        if (type == null) {
            throw new UnknownNodeTypeException(String.format("Unknown node type %1$s: neither plugin set %2$s nor the workflow's composites contain it.", typeName, provider.getName()));
        }
        INode node = NodeCreatorSupport.createNode(type, parseNumber(e, "id"));
        node.setName(e.getAttribute("name"));
        node.setLocation(new Point((int) parseNumber(e, "x"), (int) parseNumber(e, "y")));
        for (Element item : XMLUtils.getElementsByPath(e, "configuration_items", "configuration_item")) {
            IConfigItem ci = NodeSupport.getConfigItem(node, item.getAttribute("name"));
            if (ci == null) {
                throw new InvalidNodeDataException(String.format("Node %1$s of type %2$s has no configuration item %3$s.", e.getAttribute("id"), typeName, item.getAttribute("name")));
            }
            if (item.hasAttribute("value")) {
                ci.setValue(item.getAttribute("value"));
            }
            // Only an item left for the user to fill in carries a user label (ItemEditor.commitEdit).
            if (item.hasAttribute("user_name")) {
                ci.setFixed(false);
                ci.setUserLabel(item.getAttribute("user_name"));
                ci.setUserDescription(item.getAttribute("user_description"));
            }
        }
        return node;
    }

    private static long parseNumber(Element e, String attribute) throws InvalidNodeDataException {
        try {
            return Long.parseLong(e.getAttribute(attribute));
        } catch (NumberFormatException ex) {
            throw new InvalidNodeDataException(String.format("The %1$s of node %2$s is \"%3$s\", not a whole number.", attribute, e.getAttribute("id"), e.getAttribute(attribute)));
        }
    }

    /**
     * Finds one end of a link; end is "from" for the output connector, "to" for the input.
     */
    private static IConnector findConnector(Map<String, INode> nodes, Element link, String end) throws InvalidConnectorException {
        String id = link.getAttribute(end + "_node");
        String name = link.getAttribute(end + "_connector");
        INode node = nodes.get(id);
        if (node == null) {
            throw new InvalidConnectorException(String.format("A link refers to node %1$s, which the workflow does not contain.", id));
        }
        IConnector connector = "from".equals(end) ? NodeSupport.getOutputConnector(node, name) : NodeSupport.getInputConnector(node, name);
        if (connector == null) {
            throw new InvalidConnectorException(String.format("Unknown connector %1$s: node %2$s of type %3$s has no %4$s connector of that name.", name, id, node.getNodeType().getTypeName(), "from".equals(end) ? "output" : "input"));
        }
        return connector;
    }
}
