package de.telvatix.conveyordesigner.datamodel.definition;

import java.util.List;

public interface IConfigItemDefinition {

    public enum Type {

        /**
         * Boolean value, represented as a check box.
         */
        BOOLEAN,
        /**
         * Double precision floating point number (64 bit).
         */
        DOUBLE,
        /**
         * Text value, represented as a combo box and associated with a list of
         * choices.
         */
        ENUMERATION,
        /**
         * File name, represented as an input field with file select dialogue.
         */
        FILE,
        /**
         * Integer value, maps to C# uint (32 bit).
         */
        INTEGER,
        /**
         * Combination of a drop-down list of predefined name/value combinations
         * combined with input fields to allow for typing custom values.
         */
        SELECTION,
        /**
         * Text value, represented as an input field.
         */
        STRING,
        /**
         * Long value, maps to C# long (64 bit).
         */
        LONG,
        /**
         * Unsigned Long value, maps to C# ulong (64 bit).
         */
        ULONG,
        /**
         * One byte, maps to C# byte (8 bit).
         */
        BYTE,
        /**
         * One signed byte, maps to C# sbyte (8 bit).
         */
        SBYTE,
        /**
         * Unknown TypeDescription from plugin.
         */
        UNKNOWN;
    }

    /**
     * Returns UNKNOWN when the plugin's type description matches none of the listed constants.
     */
    public Type getType();

    /**
     * The default is always text, whatever getType says, so numeric types must be parsed from it.
     */
    public String getDefault();

    /**
     * Choices give meaning to ENUMERATION and SELECTION items.
     */
    public List<? extends IConfigItemChoice> getChoices();

    public boolean isOptional();

    public String getName();

    public String getDescription();

}
