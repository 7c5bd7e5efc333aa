/*
 * Receiving connector that can test, make or drop a link from an output; making one may fail on an
 * invalid link or a type check.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;

public interface IInputConnector extends IConnector {

    public boolean canConnectFrom(IOutputConnector source);

    public void connectFrom(IOutputConnector source) throws InvalidConnectionException, TypeCheckException;

    public void disconnect(IOutputConnector source);

}
