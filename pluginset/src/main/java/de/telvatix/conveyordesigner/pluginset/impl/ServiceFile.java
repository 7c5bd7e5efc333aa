/*
 * Manages the pluginsets folder under the config root, where each plugin set is stored as one
 * file. The folder is created on first access, and new files get a name that is still free.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public final class ServiceFile {

    private ServiceFile() {
    }
    private static String PLUGINSET_FOLDER_NAME = "pluginsets";

    private static FileObject getFolder() throws IOException {
        FileObject root = FileUtil.getConfigRoot();
        // Creates the folder the first time any method needs it.
        if (root.getFileObject(PLUGINSET_FOLDER_NAME) == null) {
            return FileUtil.getConfigRoot().createFolder(PLUGINSET_FOLDER_NAME);
        } else {
            return FileUtil.getConfigRoot().getFileObject(PLUGINSET_FOLDER_NAME);
        }
    }

    public static FileObject[] getServiceFiles() throws IOException {
        return getFolder().getChildren();
    }

    public static FileObject createServiceFile(String name) throws IOException {
        FileObject folder = getFolder();
        // A taken name gets the first free numeric suffix: if local and local_1 exist, the new
        // file is local_2.
        if (folder.getFileObject(name) == null) {
            return folder.createData(name);
        } else {
            int counter = 1;
            String fname;
            do {
                fname = String.format("%s_%d", name, counter++);
            } while (folder.getFileObject(fname) != null);
            return folder.createData(fname);
        }
    }

    public static FileObject getServiceFile(String name) throws IOException {
        return getFolder().getFileObject(name);
    }
}
