/*
 * Root of the provider tree. Its children come from a ProviderNodeFactory whose keys are computed
 * asynchronously, and its menu offers creating a plugin set and refreshing all providers. All top
 * nodes share one static wizard action.
 */
package de.telvatix.conveyordesigner.provider.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

class ProviderTopNode extends AbstractNode {

    private final static NewPluginSetWizardAction newPluginAction = new NewPluginSetWizardAction();

    public ProviderTopNode() {
        super(Children.create(new ProviderNodeFactory(), true));
        setName(Bundle.CTL_ProviderTopNode());
        setShortDescription(Bundle.HINT_ProviderTopNode());
    }

    @Override
    public Action[] getActions(boolean context) {
        // The null entry is a menu separator. RefreshAllProvider is built each time the menu is
        // requested, so its provider list and enabled state reflect the providers at that moment.
        return new Action[]{
            new NewPluginAction(),
            null,
            new RefreshAllProvider()
        };
    }

    private class NewPluginAction extends AbstractAction {

        
        NewPluginAction() {
            super(Bundle.CTL_ProviderTopNode_NewAction());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            newPluginAction.actionPerformed(e);
        }
    }
}
