package de.telvatix.conveyordesigner.datamodel.definition;

import java.util.List;

/**
 * A data type with fully specified type parameters.
 *
 */
public interface IConcreteType extends IDataType {

    /**
     * Base classes are themselves concrete types, unlike the parameters below.
     */
    List<? extends IConcreteType> getBaseClasses();

    List<? extends IDataType> getParameters();
}
