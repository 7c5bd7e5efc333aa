package de.telvatix.conveyordesigner.datamodel.definition;

/**
 * General interface for data types.
 *
 */
public interface IDataType {

    /**
     * Base of concrete types and type parameters; both expose name and description.
     */
    public String getName();

    public String getDescription();

}
