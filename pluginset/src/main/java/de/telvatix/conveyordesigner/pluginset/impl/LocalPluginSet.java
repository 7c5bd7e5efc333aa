/*
 * Plugin set backed by a local Conveyor installation: it runs the installation's bin/PluginDumper
 * program and caches the output in the set's service file. Reads go through getPluginListImpl,
 * which reruns the dumper when the update interval reports the cache as stale. Refresh reruns it
 * regardless of the interval and then reloads. The directory and the interval are kept as service
 * file attributes, so the set can be reopened from the file alone.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.provider.IRefreshablePluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.UnsupportedPluginFormatException;
import de.telvatix.conveyordesigner.pluginset.parser.PluginList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

class LocalPluginSet extends PluginSetBase implements IRefreshablePluginProvider {
	
	/**
	 * Decides staleness from the cache file's last modification time.
	 */
	private final UpdateInterval interval;
	private final File localDirectory;
	
	/**
	 * Reopens a set from the attributes written by the other constructor. No dump runs here.
	 */
	LocalPluginSet(FileObject sourceFile) throws IllegalArgumentException {
		super(sourceFile);
		this.interval = (UpdateInterval) sourceFile.getAttribute("interval");
		this.localDirectory = new File((String) sourceFile.getAttribute("localDirectory"));
	}
	
	LocalPluginSet(FileObject sourceFile, String name, String description, File localDirectory, UpdateInterval interval) 
			throws IOException, IllegalArgumentException {
		super(name, description, sourceFile);
		// Checked only when assertions are enabled. Otherwise a missing dumper is what fails.
		assert localDirectory.isDirectory();
		this.interval = interval;
		File dumper = new File(new File(localDirectory, "bin"), "PluginDumper");
		if (!dumper.exists()) {
			throw new IllegalArgumentException(localDirectory + " is not a Conveyor installation");
		}
		if (!dumper.canExecute()) {
			throw new IllegalArgumentException("Unable to execute plugin dumper binary " + dumper);
		}
		
		// Assigned before updateCacheFile, which reads it. The attributes below are written only
		// after a successful dump, so a failing dumper throws before the file is tagged as local.
		this.localDirectory = localDirectory;
		updateCacheFile();
		getSourceFile().setAttribute("type", LocalPluginSetTypeProvider.LOCAL_TYPE_TAG);
		getSourceFile().setAttribute("localDirectory", localDirectory.getAbsolutePath());
		getSourceFile().setAttribute("interval", interval);
	}		

	@Override
	protected PluginList getPluginListImpl() throws UnsupportedPluginFormatException, IOException {
		// Writing the cache updates lastModified, so each fresh dump restarts the interval.
		if (interval.needUpdate(getSourceFile().lastModified())) {
			Logger.getGlobal().log(Level.INFO, "Local plugin set operating on directory {0} is being updated.", localDirectory);
			updateCacheFile();
		}
		return super.getPluginListImpl();
	}
	
	private void updateCacheFile() throws FileNotFoundException, IOException {
		File dumper = new File(new File(localDirectory, "bin"), "PluginDumper");
		if (!dumper.exists()) {
			throw new FileNotFoundException(localDirectory + " is not a Conveyor installation");
		}
		
		// The dump is collected first and written to the cache only once the dumper has exited
		// with 0, so a failed dump leaves the cache and its time as they were.
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			// The error stream goes to this program's own, so the dumper cannot block on it.
			Process dumpProcess = new ProcessBuilder(dumper.getAbsolutePath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			try {
				try (InputStream is = dumpProcess.getInputStream()) {
					byte[] buffer = new byte[1024*1024];
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
					is.close();
				}
				boolean finished = false;
				// Interrupts are ignored and the wait is retried until the process ends. A
				// non-zero exit code throws, so the output never reaches the cache.
				while (!finished) {
					try {
						int rc = dumpProcess.waitFor();
						if (rc != 0)
							throw new IOException("Plugin dumping exited with exitcode " + rc);
						finished = true;
					} catch (InterruptedException ex) {
						//continue
					}
				}
			} finally {
				if (dumpProcess != null) {
					// Runs on every path, so the dumper is also ended when reading its output
					// throws. The second waitFor then waits until it has terminated.
					dumpProcess.destroy();
					try {
						dumpProcess.waitFor();
					} catch (InterruptedException ex) {
						Exceptions.printStackTrace(ex);
					}
				}
			}
			try (OutputStream cache = getSourceFile().getOutputStream()) {
				os.writeTo(cache);
			}
		}
	}

	@Override
	public void refresh() throws Exception {
		// Dumps regardless of the interval. The plugins are reloaded only after the new cache has
		// been written.
		updateCacheFile();
		reloadPlugins();
	}
}
