/*
 * Writes a workflow's header into the graph element, namely its name, its description and the
 * plugin provider's name as "service". It then adds an optional composite section and runs every
 * other IXMLExporter in the node's lookup. The superclass export runs last.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.composites.ICompositeWriter;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.workflow.Workflow;
import de.telvatix.conveyordesigner.datanodes.IXMLExporter;
import de.telvatix.conveyordesigner.utils.XMLUtils;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkflowExporter extends DelegateExporter {

    public WorkflowExporter(Node node) {
        super(node);
    }

    @Override
    public void exportNode(final Document xmlDocument) {

        Workflow wf = getNode().getLookup().lookup(Workflow.class);

        Element graph = XMLUtils.createAndReturnPath(xmlDocument, "graph");
        graph.setAttribute("name", wf.getName());
        graph.setAttribute("description", wf.getDescription());
        
        IPluginProvider pp = wf.getLookup().lookup(IPluginProvider.class);
        graph.setAttribute("service", pp.getName());

        // A composite writer comes from the global lookup; if none is registered, the composite
        // section is left out.
        ICompositeWriter compositeWriter = Lookup.getDefault().lookup(ICompositeWriter.class);
        if (compositeWriter != null) {
            graph.appendChild(compositeWriter.writeTo(xmlDocument, wf.getLookup().lookup(ICompositePlugin.class)));
        }

        for (IXMLExporter exportable : getNode().getLookup().lookupAll(IXMLExporter.class)) {
            // This exporter is skipped because calling exportNode on itself would recurse without
            // end.
            if (exportable != this) {
                exportable.exportNode(xmlDocument);
            }
        }

        super.exportNode(xmlDocument);
    }

}
