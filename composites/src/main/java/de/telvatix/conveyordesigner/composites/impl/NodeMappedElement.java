/*
 * Base tree leaf for a mapped element. It listens to the element's name and description and shows
 * the mapped name with the original name in brackets, or marks the element as unmapped. The HTML
 * name is coloured by validity.
 */
package de.telvatix.conveyordesigner.composites.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;

abstract class NodeMappedElement extends AbstractNode implements PropertyChangeListener {

    NodeMappedElement(final MappedElement element, Lookup lookup) {
        super(Children.LEAF, lookup);

        // No listener for the mapped property is needed, because a change of mapped state always
        // comes with a name event from setName.
        element.addPropertyChangeListener(MappedElement.PROP_NAME, this);
        element.addPropertyChangeListener(MappedElement.PROP_DESCRIPTION, this);
        updateNode(element);
    }

    private void updateNode(MappedElement element) {
        if (element.getDescription() != null && !"".equals(element.getDescription())) {
            setShortDescription(element.getDescription());
        } else {
            setShortDescription(" - no description set - ");
        }
        if (element.isMapped()) {
            // For example, a connector mapped to speed whose original name is out shows as speed
            // (out).
            setName(String.format("%1$s (%2$s)", element.getName(), element.getOriginalName()));
        } else {
            setName(String.format("unmapped (%1$s)", element.getOriginalName()));
        }
    }

    @Override
    public String getHtmlDisplayName() {
        // The element is found only if the subclass put it into the lookup; otherwise the default
        // HTML name is used.
        MappedElement element = getLookup().lookup(MappedElement.class);
        if (element == null) {
            return super.getHtmlDisplayName();
        } else if (element.isMapped()) {
            return String.format(
                    "<html><font color=\"%1$s\">%2$s (%3$s)</font></html>",
                    element.isValid() ? "#000000" : "#ff0000",
                    element.getName(),
                    element.getOriginalName()
            );
        } else {
            return String.format("<html><i>unmapped (%1$s)</i></html>", element.getOriginalName());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == getLookup().lookup(MappedElement.class)) {
            updateNode((MappedElement) evt.getSource());
        }
    }
}
