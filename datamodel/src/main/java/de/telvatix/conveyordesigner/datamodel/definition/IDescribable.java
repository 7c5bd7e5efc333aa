package de.telvatix.conveyordesigner.datamodel.definition;

public interface IDescribable {

    /**
     * Gets the name. This is a technical name and must not contain spaces.
     */
    public String getName();

    /**
     * Unlike the name, the description has no stated restriction on spaces.
     */
    public String getDescription();

}
