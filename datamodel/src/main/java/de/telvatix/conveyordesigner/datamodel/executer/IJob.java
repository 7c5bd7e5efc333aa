/*
 * Joins node and connection queries and adds a job state string.
 */
package de.telvatix.conveyordesigner.datamodel.executer;

public interface IJob extends INode, IConnection{

    String getjobstate();
    
}
