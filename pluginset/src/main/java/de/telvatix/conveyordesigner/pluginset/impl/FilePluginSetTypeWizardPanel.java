package de.telvatix.conveyordesigner.pluginset.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard step for a file-based plugin set; it validates input and reports problems on the wizard's
 * notification line.
 */
@SuppressWarnings({"UseOfObsoleteCollectionType", "unchecked"})
class FilePluginSetTypeWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

	static final String PROP_NAME = "name";
	static final String PROP_DESC = "description";
	static final String PROP_FILE = "file";
  /**
   * The visual component that displays this panel.
   * If you need to access the component from this class,
   * just use getComponent().
   */
  private FilePluginSetTypeWizardComponent component;
	private ChangeSupport cs = new ChangeSupport(this);
	private  WizardDescriptor model;
	
  // Get the visual component for the panel. In this template, the component
  // is kept separate. This can be more efficient: if the wizard is created
  // but never displayed, or not all panels are displayed, it is better to
  // create only those which really need to be visible.

	public FilePluginSetTypeWizardPanel() {
	}
  
  // Creates the component on first use and starts listening to it. Validation shows messages only
  // once readSettings has supplied the model.
  @Override
  public FilePluginSetTypeWizardComponent getComponent() {
    if (component == null) {
      component = new FilePluginSetTypeWizardComponent();
			component.addPropertyChangeListener(this);
			validate();
    }
    return component;
  }

  @Override
  public HelpCtx getHelp() {
    // Show no Help button for this panel:
    return null;
  }

  @Override
  public void readSettings(WizardDescriptor settings) {
		// The model must be set before validate, which does nothing without it.
		model = settings;
    validate();
  }
 
  // Keys read by FilePluginSetTypeProvider.createPluginSet; the description uses this panel's
  // PROP_DESC.
  @Override
  public void storeSettings(WizardDescriptor settings) {
		settings.putProperty(FilePluginSetTypeWizardComponent.PROP_NAME, getComponent().getPSName());
		settings.putProperty(PROP_DESC, getComponent().getPSDescription());
		settings.putProperty(FilePluginSetTypeWizardComponent.PROP_FILE, getComponent().getPSFile());
  }

  // A name and a readable, existing file are required. The description is optional.
  @Override
  public boolean isValid() {
		return !"".equals(getComponent().getPSName())
						&& getComponent().getPSFile() != null && getComponent().getPSFile().exists() && getComponent().getPSFile().canRead();
  }
 
  @Override
  public void addChangeListener(ChangeListener l) {
		cs.addChangeListener(l);
  }

  @Override
  public void removeChangeListener(ChangeListener l) {
		cs.removeChangeListener(l);
  }

  // Revalidate first, then notify the wizard so it re-queries isValid and sees the current
  // messages.
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
		validate();
		cs.fireChange();
  }
	
	// Only the first failing check is shown. A missing description is a warning only and does not
	// block finishing.
	private void validate() {
		if (model != null) {
			model.getNotificationLineSupport().clearMessages();
			
			if ("".equals(getComponent().getPSName())) {
				model.getNotificationLineSupport().setErrorMessage("No plugin set name given.");
			} else if (getComponent().getPSFile() == null || getComponent().getPSFile().getName().equals("")) {
				model.getNotificationLineSupport().setErrorMessage("No file selected.");
			} else if (!getComponent().getPSFile().exists()) {
				model.getNotificationLineSupport().setErrorMessage("Selected file does not exists.");
			} else if (!getComponent().getPSFile().canRead()) {
				model.getNotificationLineSupport().setErrorMessage("Unable to read selected file.");
			} else if ("".equals(getComponent().getPSDescription())) {
				model.getNotificationLineSupport().setWarningMessage("No description given for plugin set.");
			}
		}
	}
}
