package de.telvatix.conveyordesigner.composites;

/**
 * Exception which is thrown on invalid sub node IDs.
 * 
 */
public class InvalidSubNodeIDException extends Exception {
    
    /**
     * For example, id 7 and type Foo give "Invalid sub node ID 7 for composite type Foo".
     */
    public InvalidSubNodeIDException(long id, String typeName) {
        super(String.format("Invalid sub node ID %1$d for composite type %2$s", id, typeName));
    }
        
}
