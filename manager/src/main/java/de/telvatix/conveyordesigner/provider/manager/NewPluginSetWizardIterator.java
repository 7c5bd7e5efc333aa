/*
 * Runs a two-step wizard. The first panel picks a plugin set type, and the second panel is
 * requested from that type only when the user moves forward. One boolean flag records which panel
 * is current, and current, name, hasNext and hasPrevious all read it. Each panel's component gets
 * the NetBeans wizard client properties, so the step list shows both steps with the current one
 * highlighted. Listeners hear a change after every move.
 */
package de.telvatix.conveyordesigner.provider.manager;

import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;

class NewPluginSetWizardIterator implements WizardDescriptor.Iterator {

    private boolean first;
    private ChangeSupport cs;
    private NewPluginSetWizardTypePanel firstPanel;
    private WizardDescriptor.Panel secondPanel;

    public NewPluginSetWizardIterator() {
        firstPanel = new NewPluginSetWizardTypePanel();
        // The second step is shown as "..." because its panel and name depend on a type that has
        // not been chosen yet.
        String[] steps = new String[2];
        steps[0] = firstPanel.getComponent().getName();
        JComponent jc = firstPanel.getComponent();
        steps[1] = "...";
        // Index 0 highlights the first entry of the step list.
        jc.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(0));
        jc.putClientProperty("WizardPanel_contentData", steps);
        jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
        jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
        jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        secondPanel = null;
        first = true;
        cs = new ChangeSupport(this);
    }

    @Override
    public WizardDescriptor.Panel current() {
        return first ? firstPanel : secondPanel;
    }

    @Override
    public String name() {
        return first ? "Plugin set type selection" : "Plugin set details";
    }

    @Override
    public boolean hasNext() {
        return first;
    }

    @Override
    public boolean hasPrevious() {
        return !first;
    }

    @Override
    public void nextPanel() {
        if (first) {
            String[] steps = new String[2];
            steps[0] = firstPanel.getComponent().getName();

            first = false;
            // Precondition: a type is selected. The wizard only enables Next while the first
            // panel's isValid is true, and that is true exactly when an item is selected. A new
            // panel is requested on every Next, so going back and picking another type gives that
            // type's panel.
            secondPanel = firstPanel.getSelectedProvider().getWizardPanel();
            JComponent jc = (JComponent) secondPanel.getComponent();
            steps[1] = secondPanel.getComponent().getName();
            // Index 1 highlights the second step. The step list is rebuilt so it carries the real
            // name of the second panel.
            jc.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(1));
            jc.putClientProperty("WizardPanel_contentData", steps);
            jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
            jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
            jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
            cs.fireChange();
        } else {
            // Moving past either end throws, which matches hasNext and hasPrevious.
            throw new NoSuchElementException();
        }
    }

    @Override
    public void previousPanel() {
        if (!first) {
            // secondPanel is kept, but nextPanel replaces it on the next forward move.
            first = true;
            cs.fireChange();
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }

    /**
     * The result is null when no type is selected.
     */
    public IPluginProviderType getSelectedProvider() {
        return firstPanel.getSelectedProvider();
    }
}
