package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

/**
 * Exception which is thrown on an attempt to create a connector with invalid
 * input or output port names.
 * 
 */
public class UnknownPortNameException extends Exception {
    
    /**
     * type must not be null because its display name is read. A null portName is printed as
     * "null".
     */
    public UnknownPortNameException(INodeType type, String portName) {
        super(String.format("Invalid port name %1$s for node type %2$s", portName, type.getDisplayName()));
    }
        
}
