/*
 * Declares connection lookups and data transfer, each keyed by a connection ID.
 */
package de.telvatix.conveyordesigner.datamodel.executer;

public interface IConnection {
    long getConnectionID(long index);    
    long getSendingNode(long ConID);
    long setReceivingNode(long ConID);
    int DataTransfer(long ConID);

}
