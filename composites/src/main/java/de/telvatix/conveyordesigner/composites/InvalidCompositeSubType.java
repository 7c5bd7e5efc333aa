package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

/**
 * Exception which is thrown if nodes of a type can not be added as sub nodes
 * to a composite plugin.
 * 
 */
public class InvalidCompositeSubType extends Exception {
    
    public InvalidCompositeSubType(ICompositePlugin plugin, INodeType type) {
        // Neither argument may be null, because the message reads the type's display name and the
        // plugin's name.
        super(String.format("Unable to add sub nodes of type %1$s to plugin %2$s", type.getDisplayName(), plugin.getName()));
    }
        
}
