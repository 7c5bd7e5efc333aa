/*
 * Shows one configuration item as a leaf tree node whose label reports whether the item is valid.
 * The item is the only content of the node's lookup. A weakly held listener on the item's "valid"
 * property calls updateNode, which rewrites the plain display name. getHtmlDisplayName instead
 * reads validity afresh on every call and shows INVALID in red.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

class ConfigurationItemNode extends AbstractNode implements PropertyChangeListener {

    public ConfigurationItemNode(IConfigItem key) {
        super(Children.LEAF, Lookups.singleton(key));
        // Held weakly, so the item does not keep a discarded node alive.
        key.addPropertyChangeListener("valid", WeakListeners.propertyChange(this, "valid", key));
        updateNode(key);
    }

    @Override
    public SystemAction[] getActions() {
        // An empty array gives this node no context actions.
        return new SystemAction[]{};
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "valid" events whose source is a config item change the label. The item is taken
        // from the event rather than from the lookup.
        if (evt.getSource() instanceof IConfigItem && evt.getPropertyName().equals("valid")) {
            IConfigItem ci = (IConfigItem) evt.getSource();
            updateNode(ci);
        }
    }

    @Override
    public String getHtmlDisplayName() {
        IConfigItem item = getLookup().lookup(IConfigItem.class);
        if (item.isValid()) {
            // Example: an item whose type name is X gives "X: OK". Nothing is cached, so the
            // result tracks isValid at the time of the call.
            return String.format("%1$s: OK", item.getItemType().getName());
        } else {
            return String.format("%1$s: <font color=\"#ff0000\">INVALID</font>", item.getItemType().getName());
        }
    }

    private void updateNode(IConfigItem key) {
        if (key.isValid()) {
            setDisplayName(String.format("%1$s: OK", key.getItemType().getName()));
        } else {
            setDisplayName(String.format("%1$s: INVALID", key.getItemType().getName()));
        }
    }
}
