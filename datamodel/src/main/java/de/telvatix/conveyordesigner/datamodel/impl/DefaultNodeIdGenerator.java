/*
 * Hands out node IDs counting up from 1, registered as the lookup's node ID generator service.
 */
package de.telvatix.conveyordesigner.datamodel.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.INodeIdGenerator;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = INodeIdGenerator.class)
public class DefaultNodeIdGenerator implements INodeIdGenerator {

    private long next = 1;

    @Override
    public long getNodeId() {
        return next++;
    }

    @Override
    public void usedNodeId(long id) {
        // Reporting a used ID 5 while next is 3 raises next to 6, so that ID is not handed out
        // again; a lower ID leaves next as it is.
        next = Math.max(next, id + 1);
    }

}
