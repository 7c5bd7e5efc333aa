/*
 * Creates plugin sets from a stream of plugin data. A set is either persisted in a service file
 * and registered with the plugin set provider factory, or held without any service file. The class
 * is published through the default lookup as the AutomaticPluginSetInstaller service.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.DuplicateProviderException;
import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedProviderTypeException;

import java.io.IOException;
import java.io.InputStream;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = AutomaticPluginSetInstaller.class)
public class AutomaticPluginSetInstallerImpl implements AutomaticPluginSetInstaller {

    @Override
    public IPluginProvider createPluginSet(String name, String description, InputStream stream) throws IOException {
		// Persisting requires a registered PluginSetProvider; if none is found, the method returns
		// null and creates no service file. The new set is added to it at once.
		for (IExtensibleProviderFactory provider : Lookup.getDefault().lookupAll(IExtensibleProviderFactory.class)) {
			if (provider instanceof PluginSetProvider) {
				// The FilePluginSet constructor copies the stream into a new service file named
				// after the set and tags that file as the file type. Registration with the
				// provider happens only after that.
				IPluginProvider pluginSet = new FilePluginSet(ServiceFile.createServiceFile(name), name, description, stream);
				try {
					provider.addProvider(pluginSet);
				} catch (DuplicateProviderException | UnsupportedProviderTypeException ex) {
					// Registration errors are rethrown as IOException so they fit the method's
					// declared exceptions.
					throw new IOException(ex);
				}
				return pluginSet;
			}
		}
		return null;
    }

	@Override
	public IPluginProvider createTemporaryPluginSet(String name, String description, InputStream stream) 
			throws UnsupportedPluginFormatException, IOException {
		// No service file is created here, and the set is added to no provider factory.
		return new MemoryPluginSet(name, description, stream);
	}
    
}
