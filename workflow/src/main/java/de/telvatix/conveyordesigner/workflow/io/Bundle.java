/*
 * Static accessors returning localized texts for this package's loader and template display names,
 * taken from its resource bundle.
 */
package de.telvatix.conveyordesigner.workflow.io;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_Workflow_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Workflow_LOADER");
    }

    static String Workflowtemplate_displayName() {
        return NbBundle.getMessage(Bundle.class, "Workflowtemplate_displayName");
    }

    private Bundle() {
    }
}
