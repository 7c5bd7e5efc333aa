/*
 * Marker subtype of IConnector that adds no methods of its own.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public interface IFixedTypeConnector extends IConnector {
    
}
