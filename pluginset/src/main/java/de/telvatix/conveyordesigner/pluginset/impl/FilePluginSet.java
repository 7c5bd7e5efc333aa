/*
 * Plugin set whose plugin data is copied, from a file or a stream, into its service file. The file
 * is later recognised by its file type tag.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;

class FilePluginSet extends PluginSetBase {
	
	/**
	 * Reopens a set from an existing service file and copies nothing.
	 */
	FilePluginSet(FileObject sourceFile) throws IllegalArgumentException {
		super(sourceFile);
	}
	
	FilePluginSet(FileObject sourceFile, String name, String description, File file) throws IOException {
		super(name, description, sourceFile);
		try (FileInputStream is = new FileInputStream(file)) {
			readFromStream(is);
		}
	}
	
	FilePluginSet(FileObject sourceFile, String name, String description, InputStream source) throws IOException {
		super(name, description, sourceFile);
		readFromStream(source);
	}

	/**
	 * Closes the given stream in every case. The type attribute is set only after the whole copy
	 * has succeeded, so a failed copy leaves the tag unset.
	 */
	private void readFromStream(InputStream is) throws FileAlreadyLockedException, IOException {
		try (is; OutputStream os = getSourceFile().getOutputStream()) {
			byte[] buffer = new byte[1024*1024];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		}
		getSourceFile().setAttribute("type", FilePluginSetTypeProvider.FILE_TYPE_TAG);
	}
}
