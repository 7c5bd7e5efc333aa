package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

/**
 * Exception which is thrown if a composite refers to a node type that neither
 * the provider's plugins nor the composite plugin define.
 * 
 */
class UnknownNodeTypeException extends Exception {

    UnknownNodeTypeException(String typeName, IPluginProvider provider) {
        super(String.format("Unknown node type %1$s in plugin set %2$s", typeName, provider.getName()));
    }

}
