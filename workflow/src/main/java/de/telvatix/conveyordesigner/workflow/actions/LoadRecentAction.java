package de.telvatix.conveyordesigner.workflow.actions;

import de.telvatix.conveyordesigner.utils.RecentFilesList;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileUtil;
import org.openide.util.actions.Presenter;

/**
 * File > Open Recent: a submenu with one entry per file of the recent files list, opening it as
 * Load Workflow does with the file's own plugin set.
 */
@ActionID(category = "File", id = "de.telvatix.conveyordesigner.workflow.actions.LoadRecentAction")
@ActionRegistration(displayName = "#CTL_LoadRecentAction", lazy = false)
@ActionReference(path = "Menu/File", position = 300)
public final class LoadRecentAction extends AbstractAction implements Presenter.Menu {

    public LoadRecentAction() {
        super(Bundle.CTL_LoadRecentAction());
    }

    @Override
    public JMenuItem getMenuPresenter() {
        final JMenu menu = new JMenu();
        Mnemonics.setLocalizedText(menu, Bundle.CTL_LoadRecentAction());
        // The entries are rebuilt each time the submenu opens, so they follow the list.
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                for (final String path : RecentFilesList.getInstance().getRecentOpenFileList()) {
                    menu.add(new JMenuItem(new AbstractAction(path) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            LoadWorkflowWizardAction.open(FileUtil.toFileObject(FileUtil.normalizeFile(new File(path))), null);
                        }
                    }));
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The submenu's entries do the work.
    }
}
