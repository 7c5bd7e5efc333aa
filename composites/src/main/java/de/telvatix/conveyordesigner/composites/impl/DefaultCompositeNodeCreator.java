/*
 * Builds a composite node type step by step through the ICompositeCreator interface. Callers set
 * name and description, add sub nodes, connect their ports, and finally ask for the resulting
 * CompositeNodeType. Sub nodes get ids 1, 2, ... in the order they are added, and
 * addInternalConnection addresses them by those ids. A port used by an internal connection is
 * marked connected and has its mapped name cleared. getCompositeType builds a new type from the
 * current state on each call.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.composites.ICompositeCreator;
import de.telvatix.conveyordesigner.composites.ISubNode;
import de.telvatix.conveyordesigner.composites.InvalidCompositeSubType;
import de.telvatix.conveyordesigner.composites.InvalidSubNodeIDException;
import de.telvatix.conveyordesigner.composites.UnknownPortNameException;
import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;

import java.util.ArrayList;
import java.util.List;

class DefaultCompositeNodeCreator implements ICompositeCreator {

    /**
     * The owning plugin; its provider's plugin list and its own node types decide which types may
     * be nested.
     */
    private final PluginBase plugin;
    private String name;
    private String description;

    /**
     * A sub node with id n sits at index n - 1.
     */
    private List<NestedNodeType> subNodes;
    private List<InternalConnection> internalConnections;

    public DefaultCompositeNodeCreator(PluginBase plugin) {
        this.plugin = plugin;
        subNodes = new ArrayList<>();
        internalConnections = new ArrayList<>();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Types are matched by identity, so an equal but different instance is rejected.
     */
    @Override
    public ISubNode addNodeType(INodeType type, int x, int y) throws InvalidCompositeSubType {

        // check if nodetype is valid for this composite
        boolean found = false;

        // type is a defined node type of one of this plugin's dependencies
        for (IPlugin p : plugin.getProvider().getPluginList().getPlugins()) {
            for (INodeType nt : p.getNodeTypes()) {
                if (nt == type) {
                    found = true;
                    break;
                }
            }
        }

        // type is a nested composite from this composite's plugin
        if(!found) {
            for(INodeType nt : plugin.getNodeTypes()) {
                if(nt == type) {
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            // Thrown when the type belongs neither to a plugin of the provider's list nor to this
            // composite's own plugin.
            throw new InvalidCompositeSubType(plugin, type);
        }

        // The id is the list size plus one; nothing in this class removes entries, so ids stay
        // dense from 1.
        NestedNodeType nnt = new NestedNodeType(subNodes.size() + 1, x, y, type);
        // The sub node carries all configuration items (open) and connectors of its type, mapped
        // under their own names; addInternalConnection takes the connected ports out again.
        for (IConfigItemDefinition ci : type.getConfigurationItems()) {
            nnt.addConfigItem(new ConfigurationItem(ci, ci.getName(), ci.getDescription()));
        }
        for (IConnectorType ct : type.getConnectors()) {
            nnt.addConnector(new ConnectorType(nnt.getId(), ct, ct.getName(), ct.getDescription()));
        }
        subNodes.add(nnt);
        return nnt;
    }

    @Override
    public void addInternalConnection(int sourceID, String sourcePort, int targetID, String targetPort) throws UnknownPortNameException, InvalidSubNodeIDException {
        // Ids are 1-based: with three sub nodes only 1 to 3 pass, while 0 or 4 throw.
        if (sourceID < 1 || sourceID > subNodes.size()) {
            throw new InvalidSubNodeIDException(sourceID, getName());
        }
        if (targetID < 1 || targetID > subNodes.size()) {
            throw new InvalidSubNodeIDException(targetID, getName());
        }
        // Both ports are looked up before anything changes, so a failed lookup leaves the creator
        // untouched.
        ConnectorType source = getConnector(subNodes.get(sourceID - 1), sourcePort, IConnectorType.Direction.OUT);
        ConnectorType target = getConnector(subNodes.get(targetID - 1), targetPort, IConnectorType.Direction.IN);
        internalConnections.add(new InternalConnection(sourceID, targetID, sourcePort, targetPort));
        // ports used inside the composite are no longer exposed
        for (ConnectorType ct : new ConnectorType[]{source, target}) {
            ct.setConnected(true);
            ct.setName(null);
        }
    }

    /**
     * The connector of the sub node with the given port name and direction.
     */
    private ConnectorType getConnector(NestedNodeType nnt, String port, IConnectorType.Direction direction) throws UnknownPortNameException {
        ConnectorType ct = nnt.getConnector(port);
        // A port of the wrong direction is reported as unknown, e.g. an input's name given as
        // sourcePort.
        if (ct == null || ct.getDirection() != direction) {
            throw new UnknownPortNameException(nnt.getType(), port);
        }
        return ct;
    }

    @Override
    public INodeType getCompositeType() {
        return new CompositeNodeType(plugin.getProvider(), name, description, subNodes, internalConnections);
    }

}
