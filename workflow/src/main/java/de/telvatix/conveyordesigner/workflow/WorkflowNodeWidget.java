/*
 * Renders one workflow node in the scene as a vertical stack of its ID, name and node-type label,
 * with a gradient background chosen by the node type's section. The border is black or red by
 * validity and thick or thin by selection, and an HTML tooltip lists the type parameters,
 * unconnected connectors and missing configuration items. The node itself is exposed through a
 * fixed lookup, and other methods read the node back from that lookup. Weak listeners on the node,
 * its type parameters, connectors and configuration items keep the labels, location, border and
 * tooltip current. Node events also schedule a scene revalidation.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.utils.NodeTypeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.datamodel.workflow.IValidatable;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import org.netbeans.api.visual.anchor.Anchor;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.layout.LayoutFactory;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

final class WorkflowNodeWidget extends Widget implements PropertyChangeListener {

    private final FormatLabelWidget nameWidget;
    /**
     * Besides showing the type, this label is the widget that getNodeConnectionSource returns.
     */
    private final FormatLabelWidget typeWidget;
    /**
     * Created on first use by getNodeAnchor and reused afterwards.
     */
    private Anchor nodeAnchor;
    private final Lookup lookup;

    public WorkflowNodeWidget(Scene scene, INode node) {
        super(scene);

        // Contains exactly the node; notifyStateChanged and updateToolTip both fetch the node from
        // here.
        lookup = new ProxyLookup(Lookups.fixed(node));

        // Inner container: a 3-pixel empty border pads the content, and the vertical flow layout
        // stacks children left-aligned with 3 pixels between them.
        Widget insets = new Widget(scene);
        insets.setBorder(BorderFactory.createEmptyBorder(3));
        addChild(insets);
        insets.setLayout(LayoutFactory.createVerticalFlowLayout(LayoutFactory.SerialAlignment.LEFT_TOP, 3));
        Widget idWidget = new LabelWidget(scene, String.format("%1$d", node.getId()));
        idWidget.setFont(scene.getDefaultFont().deriveFont(Font.BOLD));

        insets.addChild(idWidget);
        nameWidget = new FormatLabelWidget(scene, "%s", 120, "[.. %s]");
        nameWidget.setFont(scene.getDefaultFont().deriveFont(Font.BOLD));
        nameWidget.setLabel(node.getName());
        insets.addChild(nameWidget);
        typeWidget = new FormatLabelWidget(scene, "%s", 120, "[.. %s]");
        typeWidget.setForeground(Color.BLACK);
        typeWidget.setLabel(node.getNodeType().getDisplayName());
        insets.addChild(typeWidget);
        setCheckClipping(true);

        // Each gradient runs vertically from the section colour at y=0 to white at y=50; a section
        // without a case here leaves the background unset.
        switch (node.getNodeType().getSection()) {
            case INPUT:
                this.setBackground(new GradientPaint(50, 0, new Color(90, 202, 195), 50, 50, Color.WHITE));
                break;
            case OUTPUT:
                this.setBackground(new GradientPaint(50, 0, new Color(236, 66, 66), 50, 50, Color.WHITE));
                break;
            case PROCESSING:
                this.setBackground(new GradientPaint(50, 0, new Color(86, 192, 86), 50, 50, Color.WHITE));
                break;
        }
        // Without opacity the gradient background would not be painted.
        this.setOpaque(true);
        // Sets the initial border and tooltip before any listener is attached, so the widget is
        // correct even if no event ever fires.
        checkValidation(node);
        // Node listener covers all properties; propertyChange then sorts them by name.
        node.addPropertyChangeListener(WeakListeners.propertyChange(this, node));
        // Type parameter listeners let the tooltip follow type resolution, which the node itself
        // does not report.
        for (int i = 0; i < node.getTypeParameterCount(); i++) {
            node.getTypeParameter(i).addPropertyChangeListener(WeakListeners.propertyChange(this, node.getTypeParameter(i)));
        }
        // So are connectors and configuration items: one of them can change while the node stays
        // invalid, and the node then fires nothing.
        for (IConnector c : node.getConnectors()) {
            c.addPropertyChangeListener(WeakListeners.propertyChange(this, c));
        }
        for (IConfigItem ci : node.getConfigurationItems()) {
            ci.addPropertyChangeListener(WeakListeners.propertyChange(this, ci));
        }
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    public Anchor getNodeAnchor() {
        // Rectangular anchor on this widget, built once so all connections to the node share the
        // same instance.
        if (nodeAnchor == null) {
            nodeAnchor = AnchorFactory.createRectangularAnchor(this);
        }
        return nodeAnchor;
    }

    @Override
    protected void notifyStateChanged(ObjectState previousState, ObjectState state) {

        // A node that becomes selected or hovered is raised above overlapping widgets.
        if (!previousState.isSelected() && state.isSelected()) {
            // newly selected
            bringToFront();
        } else if (!previousState.isHovered() && state.isHovered()) {
            // newly hovered
            bringToFront();
        }

        // Runs on every state change because border thickness depends on selection; validity is
        // read from the node in the lookup.
        updateBorder(getLookup().lookup(INode.class).isValid());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the node itself is an INode source here; all other registered sources land in the
        // else branch.
        if (evt.getSource() instanceof INode) {
            INode node = (INode) evt.getSource();

            switch (evt.getPropertyName()) {
                case "name":
                    nameWidget.setLabel(node.getName());
                    break;
                case "valid":
                    // Updates both border colour and tooltip.
                    checkValidation((IValidatable) evt.getSource());
                    break;
                case "location":
                    // The event's new value is expected to be a Point, which becomes the widget's
                    // preferred location.
                    this.setPreferredLocation((Point) evt.getNewValue());
                    break;
            }

            // Scene validation is deferred to the Swing event queue and runs for every node event,
            // including property names not handled above.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getScene().validate();
                }
            });

        } else {
            // a type parameter, connector or configuration item
            updateToolTip();
        }
    }

    public Widget getNodeConnectionSource() {
        return typeWidget;
    }

    private void updateToolTip() {
        if (getLookup() != null) {
            INode node = getLookup().lookup(INode.class);
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");

            // Header shows ID and node-type display name; the type parameter rows follow, or a
            // placeholder when there are none.
            sb.append(String.format("<h2> ID: %s Type: %s</h2>", node.getId(), node.getNodeType().getDisplayName()));
            if (node.getTypeParameterCount() == 0) {
                sb.append("<i>- no type parameters -</i><p></p>");
            } else {
                sb.append("<h3>Type parameters:</h3>");
                sb.append("<table>");
                sb.append("<tr><th>Nummer</th><th>Type</th></tr>");
                for (int i = 0; i < node.getTypeParameterCount(); i++) {
                    IParameter param = node.getTypeParameter(i);
                    sb.append("<tr>");
                    sb.append(String.format("<td>%d</td>", param.getPosition()));
                    IType current = param.getType();
                    // A parameter whose type is still a parameter has not been assigned yet. A
                    // complex type with unbound parameters is only partly resolved. While a type
                    // resolution runs, a parameter may have no type at all.
                    if (current == null || current instanceof IParameter) {
                        // With no concrete type, the parameter's own name is shown in orange
                        // instead of a type name.
                        sb.append(String.format("<td><font color=\"#ff8000\">%s - unassigned</font></td>", param.getName()));
                    } else if (current instanceof IComplexType && ((IComplexType) current).hasUnboundParameters()) {
                        // Partly resolved types are shown by full name, but still in orange.
                        sb.append(String.format("<td><font color=\"#ff8000\">%s - partly unresolved</font></td>", escapeHtml(TypeSupport.getFullName(current))));
                    } else {
                        sb.append(String.format("<td>%s</td>", escapeHtml(TypeSupport.getFullName(current))));
                    }
                    sb.append("</tr>");
                }
                sb.append("</table>");
            }
            // Invalid connectors and configuration items are gathered first so each section is
            // emitted only when it has at least one row.
            List<IConnector> invalidConnectors = new ArrayList<>();
            for (IConnector c : node.getConnectors()) {
                if (!c.isValid()) {
                    invalidConnectors.add(c);
                }
            }

            List<IConfigItem> invalidConfigItems = new ArrayList<>();
            for (IConfigItem ci : node.getConfigurationItems()) {
                if (!ci.isValid()) {
                    invalidConfigItems.add(ci);
                }
            }

            if (!invalidConnectors.isEmpty()) {
                sb.append("<h3>Missing connection(s)</h3>");
                sb.append("<table>");
                sb.append("<tr><th>Name</th><th>Description</th><th>Expected type</th></tr>");

                for (IConnector c : invalidConnectors) {
                    // The description comes from the node type's connector definition found by
                    // connector name, and the expected type is this connector's current type.
                    sb.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>",
                            c.getName(), NodeTypeSupport.getConnector(c.getNode().getNodeType(), c.getName()).getDescription(),
                            escapeHtml(TypeSupport.getFullName(c.getType()))));
                }

                sb.append("</table>");
            }

            if (!invalidConfigItems.isEmpty()) {
                sb.append("<h3>Missing configuration item(s)</h3>");
                sb.append("<table>");
                sb.append("<tr><th>Name</th><th>Description</th></tr>");

                for (IConfigItem ci : invalidConfigItems) {
                    sb.append(String.format("<tr><td>%s</td><td>%s</td></tr>", ci.getItemType().getName(),
                            ci.getItemType().getDescription()));
                }

                sb.append("</table>");
            }
            // Always ends with the usage hint that connections start from the type label.
            sb.append("Create connections by dragging from the type label to another node.");
            sb.append("</html>");
            setToolTipText(sb.toString());
        } else {
            setToolTipText("");
        }
    }

    /**
     * Escapes only angle brackets, enough for generic type names in the HTML tooltip.
     */
    String escapeHtml(String orig) {
        return orig.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /**
     * Four combinations: black for valid, red for invalid, 8-pixel border when selected and
     * 2-pixel border otherwise.
     */
    private void updateBorder(boolean isValid) {
        if (isValid) {
            if (getState().isSelected()) {
                setBorder(BorderFactory.createSwingBorder(getScene(), new javax.swing.border.MatteBorder(8, 8, 8, 8, Color.BLACK)));
            } else {
                setBorder(BorderFactory.createSwingBorder(getScene(), new javax.swing.border.MatteBorder(2, 2, 2, 2, Color.BLACK)));
            }
        } else {
            if (getState().isSelected()) {
                setBorder(BorderFactory.createSwingBorder(getScene(), new javax.swing.border.MatteBorder(8, 8, 8, 8, Color.RED)));
            } else {
                setBorder(BorderFactory.createSwingBorder(getScene(), new javax.swing.border.MatteBorder(2, 2, 2, 2, Color.RED)));
            }
        }
    }

    /**
     * Refreshes the border and tooltip together from the given object's validity.
     */
    private void checkValidation(IValidatable what) {
        updateBorder(what.isValid());
        updateToolTip();
    }
}
