package de.telvatix.conveyordesigner.workflow.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.cookies.CloseCookie;

/**
 * Closing is left entirely to the cookie; a null context only fails when the action fires.
 */
public final class CloseWorkflowAction implements ActionListener {

    private final CloseCookie context;

    public CloseWorkflowAction(CloseCookie context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        context.close();
    }
}
