/*
 * Hands out node ids and is told about ids already in use.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public interface INodeIdGenerator {

    public long getNodeId();

    public void usedNodeId(long id);
}
