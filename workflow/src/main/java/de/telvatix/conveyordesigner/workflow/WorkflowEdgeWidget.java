/*
 * Draws one workflow connection in the scene and shows a tooltip with both ends' node IDs,
 * connector names and full type names. Both connectors are observed for "type" changes through
 * weak listeners, so the connectors do not hold this widget strongly, and each such change
 * rebuilds the tooltip.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.Connection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.netbeans.api.visual.widget.ConnectionWidget;
import org.openide.util.WeakListeners;

class WorkflowEdgeWidget extends ConnectionWidget implements PropertyChangeListener {

    private final Connection edge;

    WorkflowEdgeWidget(WorkflowScene scene, final Connection edge) {
        super(scene);
        this.edge = edge;
        // The listener is registered only for the "type" property; the constructor builds the
        // tooltip once itself.
        edge.getSourceConnector().addPropertyChangeListener("type", WeakListeners.propertyChange(this, edge.getSourceConnector()));
        edge.getTargetConnector().addPropertyChangeListener("type", WeakListeners.propertyChange(this, edge.getTargetConnector()));
        updateTooltip();
        setPaintControlPoints(false);
        setCheckClipping(true);
    }

    private String escapeHtml(String orig) {
        // Only angle brackets are escaped, so generic type names such as List<String> display
        // literally inside the HTML tooltip.
        return orig.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    private void updateTooltip() {
        // For example, connector "out" of node 3 to connector "in" of node 7 renders as "3:out ->
        // 7:in", followed on a second line by the source and target type names.
        setToolTipText(String.format("<html>%1$d:%2$s -&gt; %3$d:%4$s<br/>%5$s -&gt; %6$s</html>",
                edge.getSourceConnector().getNode().getId(), edge.getSourceConnector().getName(),
                edge.getTargetConnector().getNode().getId(), edge.getTargetConnector().getName(),
                escapeHtml(TypeSupport.getFullName(edge.getSourceConnector().getType())),
                escapeHtml(TypeSupport.getFullName(edge.getTargetConnector().getType()))));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("type")) {
            updateTooltip();
        }
    }
}
