/*
 * Sending connector with paired start and end calls for connecting to and disconnecting from an
 * input.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public interface IOutputConnector extends IConnector {

    public void startConnectTo(IInputConnector target);

    public void endConnectTo(IInputConnector target);

    public void startDisconnect(IInputConnector target);

    public void endDisconnect(IInputConnector target);
}
