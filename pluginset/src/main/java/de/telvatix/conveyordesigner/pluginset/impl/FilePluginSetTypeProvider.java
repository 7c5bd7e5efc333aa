/*
 * Provider type for dump-file plugin sets. It recognises service files tagged "file" and reopens
 * them as FilePluginSet. It also supplies the wizard panel, then builds and registers a new set
 * from the values that panel stored in the wizard descriptor.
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

@ServiceProvider(service = IPluginProviderType.class)
public class FilePluginSetTypeProvider implements IPluginProviderType {
	
	static final String FILE_TYPE_TAG = "file";
	
	@Override
	public boolean isSupported(FileObject service) {
		// An absent attribute yields false rather than an exception.
		return service.getAttribute("type") != null && service.getAttribute("type").equals(FILE_TYPE_TAG);
	}

	@Override
	public IPluginProvider getProvider(FileObject service) {
		return new FilePluginSet(service);
	}

	@Override
	public String getDescription() {
		return "Plugin dump file";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public WizardDescriptor.Panel getWizardPanel() {
		return new FilePluginSetTypeWizardPanel();
	}
	
	@Override
	public IPluginProvider createPluginSet(WizardDescriptor descriptor) 
			throws IOException, UnsupportedProviderTypeException, DuplicateProviderException {
		// These keys match the ones the wizard panel's storeSettings writes: "name", "description"
		// and "file".
		String name = (String) descriptor.getProperty(FilePluginSetTypeWizardComponent.PROP_NAME);
		IPluginProvider newProvider = new FilePluginSet(ServiceFile.createServiceFile(name), name,
				(String) descriptor.getProperty(FilePluginSetTypeWizardPanel.PROP_DESC),
				(File) descriptor.getProperty(FilePluginSetTypeWizardComponent.PROP_FILE));
		
		// The service file has already been written at this point. Registering with the
		// PluginSetProvider from the lookup may throw DuplicateProviderException, which is passed
		// on to the caller.
		PluginSetProvider psp = Lookup.getDefault().lookup(PluginSetProvider.class);
		psp.addProvider(newProvider);
		
		return newProvider;
	}

}
