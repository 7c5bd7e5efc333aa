/*
 * Immutable directed link from one output connector to one input connector; the constructor
 * rejects null ends only when assertions are enabled, and both getters are final.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public class Connection {

    private final IOutputConnector sourceConnector;
    private final IInputConnector targetConnector;

    public Connection(IOutputConnector sourceConnector, IInputConnector targetConnector) {
        assert sourceConnector != null && targetConnector != null;
        this.sourceConnector = sourceConnector;
        this.targetConnector = targetConnector;
    }

    public final IOutputConnector getSourceConnector() {
        return sourceConnector;
    }

    public final IInputConnector getTargetConnector() {
        return targetConnector;
    }
}
