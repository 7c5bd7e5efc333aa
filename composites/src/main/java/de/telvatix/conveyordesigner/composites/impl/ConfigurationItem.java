package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemChoice;
import de.telvatix.conveyordesigner.datamodel.definition.IConfigItemDefinition;

import java.util.List;

/**
 * A configuration item of a sub node. It is either fixed to a value inside the
 * composite or left open under its mapped name.
 */
class ConfigurationItem extends MappedElement implements IConfigItemDefinition {

    private final IConfigItemDefinition original;
    private String fixedValue;

    ConfigurationItem(IConfigItemDefinition original, String mappedName, String description) {
        super(mappedName, description);
        this.original = original;
    }

    IConfigItemDefinition getOriginal() {
        return original;
    }

    /**
     * An item is fixed while it holds a value; null makes it open again.
     */
    boolean isFixed() {
        return fixedValue != null;
    }

    String getFixedValue() {
        return fixedValue;
    }

    void setFixedValue(String fixedValue) {
        this.fixedValue = fixedValue;
    }

    @Override
    String getOriginalName() {
        return original.getName();
    }

    @Override
    public Type getType() {
        return original.getType();
    }

    @Override
    public String getDefault() {
        return original.getDefault();
    }

    @Override
    public List<? extends IConfigItemChoice> getChoices() {
        return original.getChoices();
    }

    @Override
    public boolean isOptional() {
        return original.isOptional();
    }

}
