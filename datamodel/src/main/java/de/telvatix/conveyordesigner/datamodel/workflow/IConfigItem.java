/*
 * Configurable value on a node, typed by its item definition, holding a string value, a fixed flag
 * and a user-set label and description.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;

public interface IConfigItem extends IValidatable {

    public final static String PROP_MODIFIED = "modified";

    public IConfigItemDefinition getItemType();

    public String getValue();

    public void setValue(String value);

    public boolean isFixed();

    public void setFixed(boolean fixed);

    public String getUserLabel();

    public void setUserLabel(String userLabel);

    public String getUserDescription();

    public void setUserDescription(String userDescription);

}
