/*
 * Registers, through the default Lookup, a plugin-set type that claims service files tagged
 * "local", reopens them as LocalPluginSet, and supplies the wizard panel for new ones. Creating a
 * set makes a service file, runs the constructor that fills the cache from the dumper, and only
 * then adds the set to the PluginSetProvider.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.DuplicateProviderException;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedProviderTypeException;

import java.io.File;
import java.io.IOException;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Type provider for plugin sets backed by a local Conveyor installation.
 */
@ServiceProvider(service = IPluginProviderType.class)
public class LocalPluginSetTypeProvider implements IPluginProviderType {

	/**
	 * LocalPluginSet's constructor writes this value into the "type" attribute and isSupported
	 * compares against it, so the two must stay equal.
	 */
	static final String LOCAL_TYPE_TAG = "local";
	
	@Override
	public boolean isSupported(FileObject service) {
		// A service file belongs to this type only if its "type" attribute is "local".
		return service.getAttribute("type") != null && service.getAttribute("type").equals(LOCAL_TYPE_TAG);
	}

	@Override
	public IPluginProvider getProvider(FileObject service) {
		// Only reads back the stored directory and interval attributes; no dump is run here.
		return new LocalPluginSet(service);
	}

	@Override
	public String getDescription() {
		return "Local Conveyor installation";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public WizardDescriptor.Panel getWizardPanel() {
		return new LocalPluginSetTypeWizardPanel();
	}

	@Override
	public IPluginProvider createPluginSet(WizardDescriptor descriptor) 
			throws IOException, UnsupportedProviderTypeException, DuplicateProviderException {
		// These keys must match what LocalPluginSetTypeWizardPanel stores in the descriptor.
		String name = (String) descriptor.getProperty(LocalPluginSetTypeWizardPanel.PROP_NAME);
		// Throws IllegalArgumentException when the directory lacks a usable PluginDumper; nothing
		// is registered in that case.
		IPluginProvider newProvider = new LocalPluginSet(ServiceFile.createServiceFile(name), name,
				(String) descriptor.getProperty(LocalPluginSetTypeWizardPanel.PROP_DESC),
				(File) descriptor.getProperty(LocalPluginSetTypeWizardPanel.PROP_DIR),
				(UpdateInterval) descriptor.getProperty(LocalPluginSetTypeWizardPanel.PROP_INTERVAL));
		
		// Registration comes after the cache is written, so a failed dump never reaches the
		// provider; exceptions from addProvider propagate to the caller.
		PluginSetProvider psp = Lookup.getDefault().lookup(PluginSetProvider.class);
		psp.addProvider(newProvider);
		
		return newProvider;
	}
}
