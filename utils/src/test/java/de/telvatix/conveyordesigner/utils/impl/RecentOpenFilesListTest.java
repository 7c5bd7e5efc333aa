/*
 * Checks that getInstance returns a RecentOpenFilesList and that adding a file again moves it to
 * the front. It also checks that a newly built list reads the entries back and leaves out a path
 * with no file behind it.
 */
package de.telvatix.conveyordesigner.utils.impl;

import de.telvatix.conveyordesigner.utils.RecentFilesList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecentOpenFilesListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reopenedFileMovesToFrontAndListSurvivesRestart() throws Exception {
        RecentFilesList list = RecentFilesList.getInstance();
        assertTrue(list instanceof RecentOpenFilesList);
        String a = folder.newFile("a.xml").getPath();
        String b = folder.newFile("b.xml").getPath();
        // a and b exist on disk, while gone is only a path.
        String gone = new File(folder.getRoot(), "gone.xml").getPath();
        list.addFile(gone);
        list.addFile(a);
        list.addFile(b);
        // Adding a again moves it before b.
        list.addFile(a);

        List<String> restored = new ArrayList<>();
        // A new instance reads the stored list as after a restart, so the order checked is the one
        // that was saved.
        new RecentOpenFilesList().getRecentOpenFileList().forEach(restored::add);
        assertEquals(a, restored.get(0));
        assertEquals(b, restored.get(1));
        assertTrue(!restored.contains(gone));
    }
}
