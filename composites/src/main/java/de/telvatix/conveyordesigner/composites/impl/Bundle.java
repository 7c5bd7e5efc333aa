/*
 * Static accessor that reads the CTL_CreateCompositeAction text through NbBundle from this
 * package's resource bundle.
 */
package de.telvatix.conveyordesigner.composites.impl;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_CreateCompositeAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CreateCompositeAction");
    }
    private Bundle() {
    }
}
