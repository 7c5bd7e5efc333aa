package de.telvatix.conveyordesigner.workflow.io;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;

/**
 * Wrapper class for plugin providers, whose toString()
 * output is the provider name.
 * 
 */
class PluginSetElement {

    private final IPluginProvider p;

    /**
     * The display text is read from the provider on every toString call, so it always shows the
     * provider's current name.
     */
    PluginSetElement(IPluginProvider p) {
        this.p = p;
    }

    IPluginProvider getProvider() {
        return p;
    }

    @Override
    public String toString() {
        return p.getName();
    }
}
