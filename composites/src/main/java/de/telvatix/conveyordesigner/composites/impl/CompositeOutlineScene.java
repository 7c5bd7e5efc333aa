/*
 * A graph view of one composite node type. Each nested node type becomes a label widget at its
 * stored coordinates, and each of its configuration items and connectors becomes a child label
 * acting as a pin. Each internal link becomes a connection widget anchored on the rectangles of
 * its source and target connector pins. The scene listens to each pin's name, description and
 * mapped properties and redraws that pin's label, in italics while unmapped.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.visual.anchor.Anchor;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.graph.GraphPinScene;
import org.netbeans.api.visual.layout.LayoutFactory;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;

class CompositeOutlineScene extends GraphPinScene<NestedNodeType, InternalConnection, MappedElement> implements PropertyChangeListener {

    private final Widget mainLayer = new LayerWidget(this);
    private final Widget connectionLayer = new LayerWidget(this);

    public CompositeOutlineScene(CompositeNodeType t) {
        super();

        // The connection layer is added after the main layer, so links are painted on top of the
        // node widgets.
        addChild(mainLayer);
        addChild(connectionLayer);

        List<NestedNodeType> subNodes = new ArrayList<NestedNodeType>();
        for (NestedNodeType nnt : t.getNestedTypes()) {
            // addNode calls attachNodeWidget to create the widget.
            Widget w = addNode(nnt);
            w.setPreferredLocation(new Point(nnt.getX(), nnt.getY()));
            mainLayer.addChild(w);
            revalidate();

            for (ConfigurationItem c : nnt.getAllConfigurationItems()) {
                // addPin calls attachPinWidget, which also registers this scene as a listener on
                // the pin.
                w.addChild(addPin(nnt, c));
            }
            for (ConnectorType c : nnt.getAllConnectors()) {
                w.addChild(addPin(nnt, c));
            }

            subNodes.add(nnt);
        }

        // add connections
        for (InternalConnection ic : t.getInternalConnections()) {
            // The edge and all pins must exist before the anchors are set, because the attach
            // callbacks look up their widgets with findWidget.
            connectionLayer.addChild(addEdge(ic));
            revalidate();
            // Indexing by id minus one assumes ids start at 1 and are consecutive in list order;
            // for example, sourceID 3 selects subNodes.get(2).
            setEdgeSource(ic, subNodes.get(ic.getSourceID() - 1).getConnector(ic.getSourcePort()));
            setEdgeTarget(ic, subNodes.get(ic.getTargetID() - 1).getConnector(ic.getTargetPort()));
        }
    }

    @Override
    protected Widget attachNodeWidget(NestedNodeType t) {
            // The label reads as the id followed by the type's display name in parentheses, and
            // stacks its pin labels beneath it with 4-pixel spacing.
            LabelWidget lw = new LabelWidget(this, String.format("%1$d (%2$s)", t.getId(), t.getType().getDisplayName()));
            lw.setAlignment(LabelWidget.Alignment.CENTER);
            lw.setLayout(LayoutFactory.createVerticalFlowLayout(LayoutFactory.SerialAlignment.LEFT_TOP, 4));
            return lw;
    }

    @Override
    protected Widget attachEdgeWidget(InternalConnection edge) {
        ConnectionWidget cw = new ConnectionWidget(this);
        cw.setPaintControlPoints(false);
        cw.setCheckClipping(true);
        return cw;
    }

    @Override
    protected Widget attachPinWidget(NestedNodeType node, MappedElement pin) {
        // The label starts as the plain name; the italic form appears only after a property event.
        LabelWidget lw = new LabelWidget(this, pin.getName());
        lw.setAlignment(LabelWidget.Alignment.LEFT);
        pin.addPropertyChangeListener("name", this);
        pin.addPropertyChangeListener("description", this);
        pin.addPropertyChangeListener("mapped", this);
        return lw;
    }

    @Override
    protected void attachEdgeSourceAnchor(InternalConnection edge, MappedElement oldSourcePin, MappedElement sourcePin) {
        Widget sourcePinWidget = findWidget(sourcePin);
        Anchor sourceAnchor = AnchorFactory.createRectangularAnchor(sourcePinWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setSourceAnchor(sourceAnchor);
    }

    @Override
    protected void attachEdgeTargetAnchor(InternalConnection edge, MappedElement oldTargetPin, MappedElement targetPin) {
        Widget targetPinWidget = findWidget(targetPin);
        Anchor targetAnchor = AnchorFactory.createRectangularAnchor(targetPinWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setTargetAnchor(targetAnchor);
    }

    /**
     * Rebuilds the whole label on any of the three properties. For example, a pin becoming
     * unmapped shows its name wrapped in HTML italics.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof MappedElement) {
            MappedElement elem = (MappedElement) evt.getSource();
            LabelWidget lw = (LabelWidget)findWidget(elem);
            if (!elem.isMapped()) {
                lw.setLabel(String.format("<html><i>%1$s</i></html>", elem.getName()));
            } else {
                lw.setLabel(elem.getName());
            }
        }
    }
}
