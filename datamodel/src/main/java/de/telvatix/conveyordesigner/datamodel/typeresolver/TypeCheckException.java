/*
 * Checked exception for any type conflict; it carries only a fixed message.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

public class TypeCheckException extends Exception {

    public TypeCheckException() {
        super("A type conflict was detected.");
    }

}
