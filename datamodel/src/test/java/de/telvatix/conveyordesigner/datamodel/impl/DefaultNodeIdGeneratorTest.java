/*
 * Checks that the node id generator from the default lookup skips ids reported as used, whichever
 * order they are reported in.
 */
package de.telvatix.conveyordesigner.datamodel.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.INodeIdGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.openide.util.Lookup;

public class DefaultNodeIdGeneratorTest {

    @Test
    public void registeredGeneratorNeverHandsOutAUsedId() {
        INodeIdGenerator generator = Lookup.getDefault().lookup(INodeIdGenerator.class);
        assertNotNull(generator);
        long first = generator.getNodeId();
        generator.usedNodeId(first + 5);
        generator.usedNodeId(first + 2);
        // first+5 is the highest used id, so first+6 must come next, even though first+2 was
        // reported afterwards.
        assertEquals(first + 6, generator.getNodeId());
    }
}
