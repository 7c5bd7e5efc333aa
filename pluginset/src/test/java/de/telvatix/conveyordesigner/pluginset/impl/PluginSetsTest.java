/*
 * Exercises plugin sets that are created through the registered set types and stored as service
 * files. It checks that a new provider reads them back as after a restart, that a set over an
 * installation folder refreshes, and that sets can be removed again. The shared provider from the
 * default lookup is emptied before each test by removing every provider and deleting every service
 * file, so each test starts with no sets. Helpers collect set and plugin names, find a set type by
 * its class, fill wizard settings as the type panels would, and copy the installation into a
 * temporary folder so files can be added.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IPlugin;
import de.telvatix.conveyordesigner.datamodel.provider.AutomaticPluginSetInstaller;
import de.telvatix.conveyordesigner.datamodel.provider.IExtensibleProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProvider;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginProviderType;
import de.telvatix.conveyordesigner.datamodel.provider.IProviderFactory;
import de.telvatix.conveyordesigner.datamodel.provider.IRefreshablePluginProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Plugin sets kept in the config folder pluginsets, with the stand-in Conveyor installation
 * (stubs/conveyor) as the local installation.
 */
public class PluginSetsTest {

    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    private static final File INSTALLATION = new File("../stubs/conveyor");
    private static final File CORE = new File(INSTALLATION, "plugins/core.xml");

    /**
     * A fresh temporary folder for each test, deleted afterwards, holds the copied installation.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The lookup's instance, reset by noPluginSets before each test.
     */
    private PluginSetProvider psp;

    @Before
    public void noPluginSets() throws Exception {
        psp = Lookup.getDefault().lookup(PluginSetProvider.class);
        // The providers are copied into a list first, so removing them does not alter the
        // collection being walked.
        for (IPluginProvider p : list(psp)) {
            psp.removeProvider(p);
        }
        // Service files are deleted too, since a provider built later would otherwise read the
        // sets back from them.
        for (FileObject f : ServiceFile.getServiceFiles()) {
            f.delete();
        }
    }

    /**
     * Copies the factory's providers into a list so callers can use contains or remove providers
     * while walking the copy.
     */
    private static List<IPluginProvider> list(IProviderFactory factory) {
        List<IPluginProvider> sets = new ArrayList<>();
        for (IPluginProvider p : factory.getProviders()) {
            sets.add(p);
        }
        return sets;
    }

    /**
     * Names go into a set, so equal names such as two sets called Same count once.
     */
    private static Set<String> names(IProviderFactory factory) {
        Set<String> names = new HashSet<>();
        for (IPluginProvider p : list(factory)) {
            names.add(p.getName());
        }
        return names;
    }

    private static Set<String> pluginNames(IPluginProvider set) {
        Set<String> names = new HashSet<>();
        for (IPlugin p : set.getPluginList().getPlugins()) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * Returns the first registered set type that is an instance of the given class, or null when
     * there is none, which makes the caller fail on its next call.
     */
    private static IPluginProviderType type(Class<?> kind) {
        for (IPluginProviderType t : Lookup.getDefault().lookupAll(IPluginProviderType.class)) {
            if (kind.isInstance(t)) {
                return t;
            }
        }
        return null;
    }

    /** The wizard's settings as the type panels store them. */
    private static WizardDescriptor settings(String name, String key, Object source, Object interval) {
        // One file-type panel is enough for the descriptor to carry properties. key names the
        // source property, file or directory, and interval may be null.
        WizardDescriptor wd = new WizardDescriptor(new WizardDescriptor.Panel[]{new FilePluginSetTypeWizardPanel()});
        wd.putProperty("name", name);
        wd.putProperty("description", name + " set");
        wd.putProperty(key, source);
        wd.putProperty("interval", interval);
        return wd;
    }

    /** A copy of the stand-in installation, so that plugins can be added to it. */
    private File installation() throws Exception {
        File home = tmp.newFolder("conveyor");
        for (String path : new String[]{"bin/PluginDumper", "plugins/core.xml", "plugins/text.xml"}) {
            File target = new File(home, path);
            // Creates bin or plugins inside the new folder before the copy needs it.
            target.getParentFile().mkdirs();
            // COPY_ATTRIBUTES also carries over the files' attributes, at least their
            // last-modified time.
            Files.copy(new File(INSTALLATION, path).toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        return home;
    }

    @Test
    public void fileAndLocalSetsAreKeptRefreshedAndDeleted() throws Exception {
        File home = installation();
        // A file set over core.xml with no interval, and a local set over the copied installation
        // that is never updated on its own.
        IPluginProvider fileSet = type(FilePluginSetTypeProvider.class).createPluginSet(settings("Demo", "file", CORE, null));
        IPluginProvider localSet = type(LocalPluginSetTypeProvider.class).createPluginSet(settings("Local", "directory", home, UpdateInterval.NEVER));
        // Creating a set also registers it with the shared provider.
        assertEquals(Set.of("Demo", "Local"), names(psp));

        // as after a restart: a new provider reads the service files
        PluginSetProvider restarted = new PluginSetProvider();
        // Both sets come back from the service files alone.
        assertEquals(Set.of("Demo", "Local"), names(restarted));
        IPluginProvider local = null;
        for (IPluginProvider p : restarted.getProviders()) {
            if (p.getName().equals("Local")) {
                local = p;
            } else {
                // The file set holds the plugins of core.xml, Core among them.
                assertTrue(pluginNames(p).contains("Core"));
            }
        }
        // The local set's plugins come from the installation's descriptions, Core and Text.
        assertTrue(pluginNames(local).containsAll(Set.of("Core", "Text")));

        Files.write(new File(home, "plugins/extra.xml").toPath(),
                "<plugins><plugin name='Extra' description='' company='' version='1'/></plugins>".getBytes(StandardCharsets.UTF_8));
        ((IRefreshablePluginProvider) local).refresh();
        // A new description in the plugins folder appears only after an explicit refresh.
        assertTrue(pluginNames(local).contains("Extra"));

        // a dumper that fails leaves the cache as it was
        Files.write(new File(home, "plugins/broken.xml").toPath(), "<plugins>".getBytes(StandardCharsets.UTF_8));
        // The unclosed plugins element makes the dumper fail; refresh reports this as an
        // IOException whose message mentions the exit code.
        try {
            ((IRefreshablePluginProvider) local).refresh();
            fail("the dumper's failure is reported");
        } catch (IOException ex) {
            assertTrue(ex.getMessage().contains("exitcode"));
        }
        // A provider built anew reads the cache as the last successful refresh left it, so Extra
        // is still there.
        for (IPluginProvider p : new PluginSetProvider().getProviders()) {
            if (p.getName().equals("Local")) {
                assertTrue(pluginNames(p).containsAll(Set.of("Core", "Text", "Extra")));
            }
        }

        // removeProvider returns true for a registered set and drops its service file, so a fresh
        // provider finds no sets.
        assertTrue(psp.removeProvider(fileSet));
        assertTrue(psp.removeProvider(localSet));
        assertTrue(names(new PluginSetProvider()).isEmpty());
    }

    @Test
    public void oneProviderInstanceForAllItsServices() {
        // One instance answers both the factory lookup and the extensible factory lookup.
        assertSame(psp, Lookup.getDefault().lookup(IProviderFactory.class));
        assertTrue(Lookup.getDefault().lookupAll(IExtensibleProviderFactory.class).contains(psp));
    }

    @Test
    public void removingASetKeepsTheSetOfTheSameName() throws Exception {
        IPluginProvider first = type(FilePluginSetTypeProvider.class).createPluginSet(settings("Same", "file", CORE, null));
        IPluginProvider second = type(FilePluginSetTypeProvider.class).createPluginSet(settings("Same", "file", CORE, null));
        // the second set's file is Same_1
        psp.removeProvider(second);

        // The two sets of one name got distinct service files, the second one Same_1, and removing
        // the second must delete only its own file.
        FileObject[] left = ServiceFile.getServiceFiles();
        assertEquals(1, left.length);
        assertEquals("Same", left[0].getNameExt());
        assertTrue(list(psp).contains(first));
    }

    @Test
    public void installedSetIsRegistered() throws Exception {
        IPluginProvider set;
        try (InputStream in = new FileInputStream(CORE)) {
            // The stream is closed right after createPluginSet, so the set must have read it by
            // then; the new set is registered with the shared provider as well.
            set = Lookup.getDefault().lookup(AutomaticPluginSetInstaller.class).createPluginSet("Auto", "installed", in);
        }
        assertTrue(list(psp).contains(set));
    }
}
