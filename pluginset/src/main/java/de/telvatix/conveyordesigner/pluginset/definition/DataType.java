/*
 * Base for data types that stores a name and description given at construction and returns them
 * unchanged; concrete subclasses supply the rest of IDataType.
 */
package de.telvatix.conveyordesigner.pluginset.definition;

import de.telvatix.conveyordesigner.datamodel.definition.IDataType;

/**
 * Name and description shared by concrete types and type parameters.
 */
public abstract class DataType implements IDataType {

    private final String name;
    private final String description;

    /**
     * The package-private constructor limits subclasses to this package.
     */
    DataType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
