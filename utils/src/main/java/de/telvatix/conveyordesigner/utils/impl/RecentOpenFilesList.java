/*
 * Keeps the recent-files list in module preferences and is registered as the RecentFilesList
 * service. The constructor loads the saved paths. Each add or remove updates the in-memory list,
 * most recent first, then rewrites the whole preference node and fires a property change carrying
 * the list.
 */
package de.telvatix.conveyordesigner.utils.impl;

import de.telvatix.conveyordesigner.utils.RecentFilesList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = RecentFilesList.class)
public class RecentOpenFilesList extends RecentFilesList {

	private final static String DEFAULT_NODE_NAME = "recentfiles";
	/**
	 * Caps both the list length and how many stored keys are read back.
	 */
	private final static int MAX_ENTRIES = 9;
	private PropertyChangeSupport pcs;
	private List<String> mruFileList = new ArrayList<String>(MAX_ENTRIES);

	public RecentOpenFilesList() {
		pcs = new PropertyChangeSupport(this);
		retrieve();
	}

	@Override
	public Iterable<String> getRecentOpenFileList() {
		// Returns the live list, so later add or remove calls show through any reference held by a
		// caller.
		return mruFileList;
	}

	@Override
	public void addFile(String str) {
		// Removing first keeps each path once and moves a re-added path to the front; for example,
		// [a,b,c] plus b gives [b,a,c].
		mruFileList.remove(str);
		mruFileList.add(0, str);
		// Trims the oldest entries from the tail, so adding a tenth distinct file drops the last
		// one.
		while (mruFileList.size() > MAX_ENTRIES) {
			mruFileList.remove(mruFileList.size() - 1);
		}
		store();
		// Because the old value is null, the event fires on every call, even when the list did not
		// change.
		pcs.firePropertyChange(PROP_RECENT_FILES_LIST, null, mruFileList);
	}

	@Override
	public void removeFile(String str) {
		mruFileList.remove(str);
		store();
		pcs.firePropertyChange(PROP_RECENT_FILES_LIST, null, mruFileList);
	}
	
	@Override
	public boolean isEmpty() {
		return mruFileList.isEmpty();
	}
	
	protected void store() {
		Preferences prefs = getPreferences();
		try {
			// Clearing first drops keys left over from a longer earlier list; a failed clear is
			// ignored and writing continues.
			prefs.clear();
		} catch (BackingStoreException ex) {
		}
		for (int i = 0; i < mruFileList.size(); i++) {
			String str = mruFileList.get(i);
			// Keys are the property name plus the index, recentFiles0 upward, in list order.
			prefs.put(PROP_RECENT_FILES_LIST + i, str);
		}
	}

	protected final void retrieve() {
		mruFileList.clear();
		Preferences prefs = getPreferences();
		for (int i = 0; i < MAX_ENTRIES; i++) {
			String str = prefs.get(PROP_RECENT_FILES_LIST + i, null);
			// Reading stops at the first missing index.
			if (str == null) {
				break;
			}
			File f = new File(str);
			// Paths that no longer point to a regular file are skipped. Later indices still load
			// and are renumbered on the next store.
			if (f.isFile()) {
				mruFileList.add(str);
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	protected final Preferences getPreferences() {
		return NbPreferences.forModule(getClass())
				.node("options")
				.node(DEFAULT_NODE_NAME);
	}
}
