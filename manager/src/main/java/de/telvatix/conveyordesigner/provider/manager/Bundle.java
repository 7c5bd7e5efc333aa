/*
 * Fetches each localized display string through NbBundle, using the accessor's own name as the key
 * in this package's resource bundle. A key missing from the bundle only shows up, as a
 * MissingResourceException, when that accessor is called.
 */
package de.telvatix.conveyordesigner.provider.manager;

import org.openide.util.NbBundle;

class Bundle {
    
    /**
     * The private constructor leaves only the static accessors, so callers never create an
     * instance.
     */
    private Bundle() {
    }

    /**
     * The value is the label of the Window menu action that opens the provider browser.
     */
    static String CTL_ProviderBrowserAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderBrowserAction"); // NOI18N
    }

    static String CTL_ProviderBrowserTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderBrowserTopComponent"); // NOI18N
    }

    static String CTL_ProviderNode_DeleteAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderNode_DeleteAction"); // NOI18N
    }

    static String CTL_ProviderNode_RefreshAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderNode_RefreshAction"); // NOI18N
    }

    static String CTL_ProviderTopNode() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderTopNode"); // NOI18N
    }

    static String CTL_ProviderTopNode_NewAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderTopNode_NewAction"); // NOI18N
    }

    static String CTL_ProviderTopNode_RefreshAllAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProviderTopNode_RefreshAllAction"); // NOI18N
    }

    static String CTL_RefreshAllProvider() {
        return NbBundle.getMessage(Bundle.class, "CTL_RefreshAllProvider"); // NOI18N
    }

    static String HINT_ProviderBrowserTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ProviderBrowserTopComponent"); // NOI18N
    }

    static String HINT_ProviderTopNode() {
        return NbBundle.getMessage(Bundle.class, "HINT_ProviderTopNode"); // NOI18N
    }
}
