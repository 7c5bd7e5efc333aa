/*
 * Menu action under File that closes the current context: the platform builds it with a
 * CloseCookie, and firing it calls that cookie's close.
 */
package de.telvatix.conveyordesigner.workflow.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.CloseCookie;

/**
 * Closing is left entirely to the cookie; a null context only fails when the action fires.
 */
@ActionID(category = "File", id = "de.telvatix.conveyordesigner.workflow.actions.CloseWorkflowAction")
@ActionRegistration(displayName = "#CTL_CloseWorkflowAction")
@ActionReference(path = "Menu/File", position = 400)
public final class CloseWorkflowAction implements ActionListener {

    /**
     * This field is final, so the action keeps the cookie it was built with for its whole life.
     */
    private final CloseCookie context;

    public CloseWorkflowAction(CloseCookie context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The boolean from close is ignored, so a refused close gives no feedback.
        context.close();
    }
}
