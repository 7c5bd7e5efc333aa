package de.telvatix.conveyordesigner.pluginset.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and plugin dump files (XML) in the file chooser.
 */
class PluginFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
    }

    @Override
    public String getDescription() {
        return "Plugin dump files (*.xml)";
    }
}
