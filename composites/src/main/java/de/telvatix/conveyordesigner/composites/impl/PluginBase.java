/*
 * Keeps the list of composite node types of a plug-in and notifies PluginChangeListeners when
 * types are added or removed. parseDefinition fills the list from the composite elements of an XML
 * definition and drops each type whose fillFromXML throws UnknownNodeTypeException. addNodeType
 * and removeNodeType change the list afterwards and use display names to identify types. Company
 * and version are empty, and no data types are offered.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositeCreator;
import de.telvatix.conveyordesigner.composites.ICompositePlugin;
import de.telvatix.conveyordesigner.datamodel.definition.DuplicateNodeTypeNameException;
import de.telvatix.conveyordesigner.datamodel.definition.IConcreteType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.InvalidNodeTypeException;
import de.telvatix.conveyordesigner.datamodel.definition.PluginChangeListener;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.openide.util.Exceptions;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base class for composites bundled in a plug-in. Handling of connectors and
 * configuration items is extended within the sub-classes providing concrete
 * storage options.
 *
 */
abstract class PluginBase implements ICompositePlugin {

    private final IPluginProvider provider;
    private EventListenerList listeners;
    /**
     * Live list returned by getNodeTypes; subclasses may change it directly, and those changes
     * fire no events.
     */
    protected List<INodeType> compositeTypes;

    protected PluginBase(IPluginProvider provider) {
        this.listeners = new EventListenerList();
        this.compositeTypes = new ArrayList<>();
        this.provider = provider;
    }

    protected void parseDefinition(Element element) {
        NodeList compositeElements = element.getElementsByTagName("composite");
        // The first pass lists every named type before any is filled, so the list is complete
        // while fillFromXML runs.
        for (int i = 0; i < compositeElements.getLength(); i++) {
            String ctName = ((Element) compositeElements.item(i)).getAttribute("name");
            CompositeNodeType ct = new CompositeNodeType(ctName, getProvider());
            compositeTypes.add(ct);
        }
        // l tracks the list position, which lags behind i once a type was removed
        for (int i = 0, l = 0; i < compositeElements.getLength(); i++) {
            // With three composites where the second fails: i=0 fills index 0 and l becomes 1; i=1
            // removes index 1; i=2 fills the third type, which is now at index 1.
            try {
                ((CompositeNodeType) compositeTypes.get(l)).fillFromXML((Element) compositeElements.item(i), this);
                l++;
            } catch (UnknownNodeTypeException ex) {
                Exceptions.printStackTrace(ex);
                compositeTypes.remove(l);
            }
        }
    }

    @Override
    public void addNodeType(INodeType type) throws InvalidNodeTypeException, DuplicateNodeTypeNameException {
        // Only composite node types are accepted, and a type whose display name is already present
        // is rejected before anything is added.
        if (!(type instanceof CompositeNodeType)) {
            throw new InvalidNodeTypeException(type, this);
        }
        for (INodeType t : getNodeTypes()) {
            if (t.getDisplayName().equals(type.getDisplayName())) {
                throw new DuplicateNodeTypeNameException(type, this);
            }
        }
        compositeTypes.add(type);
        fireTypeAdded(type);
    }

    public boolean removeNodeType(INodeType type) {
        for (INodeType t : compositeTypes) {
            // Matches by display name, not identity, and returns right after removing, so the
            // for-each loop does not continue over the changed list.
            if (t.getDisplayName().equals(type.getDisplayName())) {
                compositeTypes.remove(t);
                fireTypeRemoved(t);
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterable<INodeType> getNodeTypes() {
        return compositeTypes;
    }

    public Iterable<IConcreteType> getDataTypes() {
        return Collections.<IConcreteType>emptyList();
    }

    public String getCompany() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public void addPluginChangeListener(PluginChangeListener l) {
        listeners.add(PluginChangeListener.class, l);
    }

    public void removePluginChangeListener(PluginChangeListener l) {
        listeners.remove(PluginChangeListener.class, l);
    }

    protected void fireTypeAdded(INodeType type) {
        // getListeners returns an array, so listeners may register or unregister while an event is
        // being delivered.
        for (PluginChangeListener l : listeners.getListeners(PluginChangeListener.class)) {
            l.nodeTypeAdded(type);
        }
    }

    protected void fireTypeRemoved(INodeType type) {
        for (PluginChangeListener l : listeners.getListeners(PluginChangeListener.class)) {
            l.nodeTypeRemoved(type);
        }
    }

    @Override
    public IPluginProvider getProvider() {
        return provider;
    }

    @Override
    public ICompositeCreator getCompositeCreator() {
        // A new creator is built on each call.
        return new DefaultCompositeNodeCreator(this);
    }
}
