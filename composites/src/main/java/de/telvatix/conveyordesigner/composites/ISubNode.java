/*
 * Describes one node placed inside a composite type: its integer id and the connectors,
 * configuration items and type parameters it offers for mapping.
 */
package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;
import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;

/**
 * Refers to a single sub node within a composite node type.
 * 
 */
public interface ISubNode {
    
    /**
     * The same integer id that addInternalConnection takes as sourceID or targetID.
     */
    public int getId();
    
    public Iterable<? extends IConnectorType> getConnectors();
    public Iterable<? extends IConfigItemDefinition> getConfigurationItems();
    public Iterable<? extends ITypeParameter> getTypeParameters();
    
}
