/*
 * Checked exception recording the two connectors of a rejected link.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public class InvalidConnectionException extends Exception {

    private final IConnector source;
    private final IConnector target;

    /**
     * The message joins node id and connector name per side, e.g. node 4 port out to node 9 port
     * in gives "Unable to connect 4.out to 9.in"; a null connector or node throws before the
     * fields are set.
     */
    public InvalidConnectionException(IConnector source, IConnector target) {
        super(String.format("Unable to connect %s.%s to %s.%s", 
                source.getNode().getId(), 
                source.getName(),
                target.getNode().getId(), 
                target.getName())); //NOI18N
        this.source = source;
        this.target = target;
    }

    public IConnector getSource() {
        return source;
    }

    public IConnector getTarget() {
        return target;
    }
}
