/*
 * One selectable value of a configuration item, with its description.
 */
package de.telvatix.conveyordesigner.datamodel.definition;

public interface IConfigItemChoice {

    public String getValue();

    public String getDescription();

}
