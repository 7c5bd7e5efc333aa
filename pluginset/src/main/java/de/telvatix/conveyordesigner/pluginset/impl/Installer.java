/*
 * On module start, loads the providers of the lookup's provider factory on a background request
 * processor thread.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.ProviderFactorySupport;

import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;

public class Installer extends ModuleInstall {
	
	@Override
	public void restored() {
		final IProviderFactory factory = Lookup.getDefault().lookup(IProviderFactory.class);
		RequestProcessor.getDefault().post(new Runnable() {

			@Override
			public void run() {
				// The result is discarded, and module startup does not wait for this call.
				ProviderFactorySupport.getProviders(factory);
			}
		});
	}
}
