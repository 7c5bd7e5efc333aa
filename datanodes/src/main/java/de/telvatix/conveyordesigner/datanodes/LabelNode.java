/*
 * Fixed-label grouping node whose children come from a supplied ChildFactory and are built
 * synchronously. It has no actions, and its lookup holds only a DelegateExporter on itself. Its
 * icon is loaded from a resource path that includes the file extension.
 */
package de.telvatix.conveyordesigner.datanodes;

import de.telvatix.conveyordesigner.datanodes.impl.DelegateExporter;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class LabelNode<T> extends AbstractNode {

    public LabelNode(String name, String iconBase, ChildFactory<T> factory) {
        this(name, iconBase, factory, new InstanceContent());
    }

    private LabelNode(final String name, String iconBase, ChildFactory<T> factory, final InstanceContent content) {
        super(Children.create(factory, false), new AbstractLookup(content));
        content.add(new DelegateExporter(this));
        setDisplayName(name);
        setIconBaseWithExtension(iconBase);
    }

    @Override
    public SystemAction[] getActions() {
        // An empty array keeps the group free of context actions.
        return new SystemAction[]{};
    }
}
