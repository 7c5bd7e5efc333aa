/*
 * Describes a node type's named connector and whether it points in or out.
 */
package de.telvatix.conveyordesigner.datamodel.definition;

public interface IConnectorType {

    public enum Direction {

        IN, OUT
    }

    public String getName();

    public String getDescription();

    public Direction getDirection();

}
