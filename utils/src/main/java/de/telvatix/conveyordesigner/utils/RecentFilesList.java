/*
 * Defines the recent-files service and hands out one shared implementation. The implementation is
 * found through the default Lookup on first request and cached under a lock. Implementations keep
 * an ordered list of paths and notify listeners under PROP_RECENT_FILES_LIST when it changes.
 */
package de.telvatix.conveyordesigner.utils;

import java.beans.PropertyChangeListener;

import org.openide.util.Lookup;

public abstract class RecentFilesList {

	public final static String PROP_RECENT_FILES_LIST = "recentFiles";
	private static RecentFilesList instance = null;
	private static final Object lockObj = new Object();
	
	public static RecentFilesList getInstance() {
		synchronized (lockObj) {
			if (instance == null) {
				// If no implementation is registered, lookup yields null, so instance stays null
				// and the next call searches again.
				instance = Lookup.getDefault().lookup(RecentFilesList.class);
			}
		}
		return instance;
	}
	
	public abstract Iterable<String> getRecentOpenFileList();
	public abstract void addFile(String str);
	public abstract void removeFile(String str);
	public abstract boolean isEmpty();
	
	public abstract void addPropertyChangeListener(PropertyChangeListener pcl);
	public abstract void removePropertyChangeListener(PropertyChangeListener pcl);
}
