/*
 * Declares a node's own ID and a state lookup by ID.
 */
package de.telvatix.conveyordesigner.datamodel.executer;

public interface INode {
    long getNodeID();    
    String getNodeState(long ID);
}
