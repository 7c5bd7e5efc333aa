/*
 * Tree leaf for a connector. Its lookup holds the connector and a ConnectorEditPanel that is built
 * lazily and then reused.
 */
package de.telvatix.conveyordesigner.composites.impl;

import javax.swing.JComponent;

import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

class NodeConnector extends NodeMappedElement {

    NodeConnector(final ConnectorType con) {
        // The private constructor takes the InstanceContent, so the lookup can be passed to super
        // and filled afterwards.
        this(con, new InstanceContent());
    }

    private NodeConnector(final ConnectorType con, InstanceContent content) {
        super(con, new AbstractLookup(content));

        content.add(con);
        content.add(new IEditable() {

            private JComponent component = null;

            @Override
            public JComponent getEditComponent() {
                if (component == null) {
                    component = new ConnectorEditPanel(con);
                }
                return component;
            }
        });
    }
}
