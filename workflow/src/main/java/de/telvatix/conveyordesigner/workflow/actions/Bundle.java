/*
 * Gives the action display names: each method reads the key of its own name from the resource
 * bundle beside this class through NbBundle, so the text can be localized.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_CloseWorkflowAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloseWorkflowAction");
    }

    static String CTL_LoadRecentAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_LoadRecentAction");
    }

    static String CTL_LoadWorkflowWizardAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_LoadWorkflowWizardAction");
    }

    static String CTL_NewWorkflowWizardAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NewWorkflowWizardAction");
    }

    private Bundle() {
    }
}
