package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;

import java.io.IOException;
import java.io.InputStream;

import org.openide.util.Lookup;

/**
 * Creates plugin sets from a stream without going through the wizard: either persisted to a
 * service file, or temporary and held in memory.
 */
public class AutomaticPluginSetInstallerImpl implements AutomaticPluginSetInstaller {

    @Override
    public IPluginProvider createPluginSet(String name, String description, InputStream stream) throws IOException {
		// Persisting requires a registered PluginSetProvider; if none is found, the method returns
		// null and creates no service file.
		for (IExtensibleProviderFactory provider : Lookup.getDefault().lookupAll(IExtensibleProviderFactory.class)) {
			if (provider instanceof PluginSetProvider) {
				return new FilePluginSet(ServiceFile.createServiceFile(name), name, description, stream);
			}
		}
		return null;
    }

	@Override
	public IPluginProvider createTemporaryPluginSet(String name, String description, InputStream stream) 
			throws UnsupportedPluginFormatException, IOException {
		// A temporary set gets no service file, so it is not stored through the type providers.
		return new MemoryPluginSet(name, description, stream);
	}
    
}
