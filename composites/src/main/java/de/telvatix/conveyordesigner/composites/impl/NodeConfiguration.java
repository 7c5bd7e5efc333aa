/*
 * Tree leaf for a configuration item. Its lookup holds the item and an IEditable that builds one
 * ConfigurationEditPanel lazily and then reuses it.
 */
package de.telvatix.conveyordesigner.composites.impl;

import javax.swing.JComponent;

import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

class NodeConfiguration extends NodeMappedElement {

    NodeConfiguration(final ConfigurationItem ci) {
        this(ci, new InstanceContent());
    }

    private NodeConfiguration(final ConfigurationItem ci, InstanceContent content) {
        super(ci, new AbstractLookup(content));

        // Adding the item lets the base class find it as a MappedElement for its display name and
        // change events.
        content.add(ci);
        content.add(new IEditable() {

            private JComponent component = null;

            @Override
            public JComponent getEditComponent() {
                if (component == null) {
                    component = new ConfigurationEditPanel(ci);
                }
                return component;
            }

        });
    }
}
