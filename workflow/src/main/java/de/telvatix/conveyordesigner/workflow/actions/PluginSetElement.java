/*
 * Holds an IPluginProvider and shows it by the provider's name wherever toString is used, such as
 * a list or combo box.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

class PluginSetElement {
    IPluginProvider provider;

    PluginSetElement(IPluginProvider provider) {
        this.provider = provider;
    }

    IPluginProvider getProvider() {
        return provider;
    }

    public String toString() {
        return provider.getName();
    }
}
