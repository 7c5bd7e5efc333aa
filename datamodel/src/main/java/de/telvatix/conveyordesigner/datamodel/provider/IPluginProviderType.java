package de.telvatix.conveyordesigner.datamodel.provider;

import java.io.IOException;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

/**
 * One kind of plugin source. getProvider only promises a provider for file objects that
 * isSupported accepts, so check that first. createPluginSet builds a new set from the data
 * collected by the panel from getWizardPanel.
 */
public interface IPluginProviderType {
    /**
     * Key of the attribute that holds the provider type.
     */
    public final static String TYPE_ATTRIBUTE = "type";


    /**
     * Checks if this provider type can parse the given file or directory.
     *
     * @param fobj File object to check
     * @return True if a provider of this type can parse the given file/directory.
     */
    public boolean isSupported(FileObject fobj);

    /**
     * Creates a new plugin provider for the given file object if supported.
     *
     * @param fobj File object to parse
     * @return Provider linked to the given file.
     */
    public IPluginProvider getProvider(FileObject fobj);

    /**
     * Gets a description of the provider type.
     *
     * @return Description
     */
    public String getDescription();

    /**
     * Creates a new wizard panel.
     *
     * @return New wizard panel for creating providers of this factory type
     */
    public WizardDescriptor.Panel<WizardDescriptor> getWizardPanel();

    /**
     * Creates a new plugin provider as specified by the wizard input.
     *
     * @param wizardDescriptor Wizard settings
     * @return Newly created plugin provider
     * @throws IOException in case installing the plugins from the wizard data
     * fails.
     * @throws de.telvatix.conveyordesigner.datamodel.provider.UnsupportedProviderTypeException
     * Invalid wizard construction
     * @throws DuplicateProviderException Duplicate provider in some wrapping provider factory
     */
    public IPluginProvider createPluginSet(WizardDescriptor wizardDescriptor) throws IOException, UnsupportedProviderTypeException, DuplicateProviderException;

}
