/*
 * Composite plugin for composites kept in the current workflow, with a fixed name and description,
 * filled from a definition element when one is given.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

import org.w3c.dom.Element;

class LocalPlugin extends PluginBase {

    LocalPlugin(IPluginProvider provider, Element definition) {
        super(provider);
        // With a null definition nothing is parsed.
        if(definition != null) {
            parseDefinition(definition);
        }
    }

    public String getDescription() {
        return "Composites defined in the current workflow";
    }

    @Override
    public String getName() {
        return "Local composites";
    }
}
