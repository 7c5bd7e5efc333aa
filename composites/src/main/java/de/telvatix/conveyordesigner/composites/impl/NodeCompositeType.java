/*
 * Presents a composite node type as the root tree node. Its children come from a
 * NestedNodeFactory, and its lookup holds the template plus an IEditable that builds one
 * CompositeNodeEditPanel lazily and then reuses it. Name and description changes of the template
 * are copied into the node's name and tooltip, and the HTML display name shows invalid templates
 * in red.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

class NodeCompositeType extends AbstractNode implements PropertyChangeListener {

    JComponent editComponent;

    NodeCompositeType(final CompositeNodeType template) {
        // Passing false makes the factory create the children synchronously rather than on a
        // background thread.
        super(Children.create(new NestedNodeFactory(template), false),
                Lookups.fixed(
                        template,
                        new IEditable() {
                    private JComponent editComponent;

                    @Override
                    public JComponent getEditComponent() {
                        if (editComponent == null) {
                            editComponent = new CompositeNodeEditPanel(template);
                        }
                        return editComponent;
                    }

                }
                ));
        // Only name and description changes refresh the node. A change in validity shows only when
        // the HTML name is fetched again. The template holds this node weakly, so a discarded node
        // does not stay registered.
        template.addPropertyChangeListener("name", WeakListeners.propertyChange(this, "name", template));
        template.addPropertyChangeListener("description", WeakListeners.propertyChange(this, "description", template));
        // A null display name makes the node fall back to its name, which updateNode sets from the
        // template.
        setDisplayName(null);
        updateNode(template);
    }

    @Override
    public String getHtmlDisplayName() {
        CompositeNodeType template = getLookup().lookup(CompositeNodeType.class);
        if (template == null) {
            return super.getHtmlDisplayName();
        } else if (!template.isValid()) {
            return String.format("<html><font color=\"#ff0000\">%1$s</font></html>", getDisplayName());
        } else {
            return getDisplayName();
        }
    }

    private void updateNode(CompositeNodeType template) {

        // A null or empty name falls back to a placeholder, so the tree never shows a blank entry.
        if (template.getName() != null && !"".equals(template.getName())) {
            setName(template.getName());
        } else {
            setName("- unnamed -");
        }

        if (template.getDescription() != null && !"".equals(template.getDescription())) {
            setShortDescription(template.getDescription());
        } else {
            setShortDescription(" - no description set for new composite node type yet - ");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events from the template held in this node's lookup are handled.
        if (evt.getSource() == getLookup().lookup(CompositeNodeType.class)) {
            updateNode((CompositeNodeType) evt.getSource());
        }
    }

}
