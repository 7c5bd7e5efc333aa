/*
 * Builds the Swing form in which the user names a local plugin set, describes it, picks the root
 * directory of a Conveyor installation and chooses how often its cached plugin data is refreshed.
 * Each text field's document and the interval combo box report back to this panel. The panel turns
 * every edit into a property change named by one of the PROP constants. A listener on those
 * changes, such as the wizard panel, then reads the current values through the getPS getters. The
 * directory field is read-only, so the Browse file chooser is the only way to fill it.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class LocalPluginSetTypeWizardComponent extends JPanel implements DocumentListener, ItemListener {

    /**
     * Property names fired by checkChange and itemStateChanged; they tell listeners which input
     * changed, while the old and new values carry no data.
     */
    static final String PROP_NAME = "name";
    static final String PROP_DESCRIPTION = "desc";
    static final String PROP_DIR = "file";
    static final String PROP_INTERVAL = "interval";
    private JTextArea descField;
    private JTextField directoryField;
    /**
     * Holds only UpdateInterval values once the constructor has replaced its model.
     */
    private JComboBox intervalBox;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTextField nameField;

    /**
     * Creates new form LocalPluginSetTypeWizardComponent
     */
    LocalPluginSetTypeWizardComponent() {
        // Must run first, because the listener registration below dereferences the fields it
        // creates.
        initComponents();

        // The panel listens to its own documents; checkChange tells the three apart by document
        // identity.
        nameField.getDocument().addDocumentListener(this);
        descField.getDocument().addDocumentListener(this);
        directoryField.getDocument().addDocumentListener(this);

        // update intervals
        DefaultComboBoxModel<UpdateInterval> boxModel = new DefaultComboBoxModel<>();
        // Insertion order is the order shown in the drop-down; EVERY_START starts out selected
        // because a DefaultComboBoxModel selects the first element added to an empty model.
        boxModel.addElement(UpdateInterval.EVERY_START);
        boxModel.addElement(UpdateInterval.DAILY);
        boxModel.addElement(UpdateInterval.WEEKLY);
        boxModel.addElement(UpdateInterval.MONTHLY);
        boxModel.addElement(UpdateInterval.NEVER);
        intervalBox.setModel(boxModel);

        // Without this renderer the drop-down would show the enum constant names instead of the
        // readable descriptions.
        intervalBox.setRenderer(new IntervalRenderer());
        // Every selection change reaches itemStateChanged and becomes a PROP_INTERVAL event.
        intervalBox.addItemListener(this);
    }

    @Override
    public String getName() {
        // Overrides Component.getName with a fixed caption, so a name given through setName is
        // never what callers read.
        return "Local Conveyor installation details";
    }

    public String getPSName() {
        // Returns the raw text, so an empty field comes back as an empty string, which the wizard
        // panel treats as a missing name.
        return nameField.getText();
    }

    public String getPSDescription() {
        return descField.getText();
    }

    public File getPSDirectory() {
        // Wraps the text as-is; an empty field yields a File whose name is empty, which the wizard
        // panel reports as no directory selected.
        return new File(directoryField.getText());
    }

    public UpdateInterval getPSInterval() {
        // The cast holds because the model only contains UpdateInterval values; the result is null
        // when nothing is selected.
        return (UpdateInterval) intervalBox.getSelectedItem();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        nameField = new JTextField();
        jScrollPane1 = new JScrollPane();
        descField = new JTextArea();
        directoryField = new JTextField();
        jButton1 = new JButton();
        intervalBox = new JComboBox<>();

        jLabel1.setText("Name:");

        jLabel2.setText("Description:");

        jLabel3.setText("Directory:");

        jLabel4.setText("Update interval:");

        nameField.setToolTipText("Name of the new plugin set. You should use a unique name to identify different plugin sets.");

        descField.setColumns(20);
        descField.setRows(5);
        descField.setToolTipText("");
        jScrollPane1.setViewportView(descField);

        // Read-only so the path can only come from the Browse chooser; the setText call there
        // still fires document events, which become PROP_DIR changes.
        directoryField.setEditable(false);
        directoryField.setToolTipText("Root directory of the Conveyor installation to use. The designer expects to find the PluginDumper executable in the bin subdirectory of the given path. Use the Browse to select a directory.");

        jButton1.setText("Browse");
        jButton1.setToolTipText("Click to select a directory containing a Conveyor installation.");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        intervalBox.setToolTipText("The designer will cache the plugin information for the given Conveyor installation. After the selected time span, the cached data will be updated upon the next start of the designer. To update the plugin information on every start, selected the corresponding option.");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel1)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(nameField)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .add(intervalBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(directoryField)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton1)))
                .addContainerGap())
        );

        // Forces the four labels to the width of the widest, so the input column starts at the
        // same position in every row.
        layout.linkSize(new Component[] {jLabel1, jLabel2, jLabel3, jLabel4}, GroupLayout.HORIZONTAL);

        // Fixed 18 and 17 pixel margins frame the rows; the 117-pixel minimum gap under the
        // description label keeps that row and its scroll pane tall, and the interval box is
        // pinned to 24 pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel2)
                        .add(0, 117, Short.MAX_VALUE))
                    .add(jScrollPane1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(directoryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton1)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(intervalBox, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .add(17, 17, 17))
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // A fresh chooser is built on every click, so no chooser state carries over between
        // clicks.
        final JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Select root directory of your local Conveyor installation");
        String dirname = directoryField.getText();
        // The empty string contains only the empty string, so this test passes exactly when the
        // field holds some text; the chooser then opens at the current path.
        if (dirname != null && !"".contains(dirname)) {
            fc.setSelectedFile(new File(dirname));
        }
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonText("Select");
        fc.setDialogTitle("Select file to load");
        // With a null parent the dialog has no owner window; on cancel or error the field keeps
        // its old text.
        if (fc.showDialog(null, "Select") == JFileChooser.APPROVE_OPTION) {
            // Stores the absolute path, so later reads through getPSDirectory do not depend on the
            // working directory.
            directoryField.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Shows each UpdateInterval by its getIntervalDescription text, for example DAILY as once a
     * day.
     */
    private static class IntervalRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            if (value instanceof UpdateInterval) {
                return super.getListCellRendererComponent(list, ((UpdateInterval) value).getIntervalDescription(), index, isSelected, cellHasFocus);
            } else {
                // Values of other types, and null, get the default rendering.
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        checkChange(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        checkChange(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        checkChange(e);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The values 0 and 1 differ because PropertyChangeSupport drops events whose old and new
        // values are equal. A JComboBox sends a deselect and a select event for each new choice,
        // so each change fires twice.
        firePropertyChange(PROP_INTERVAL, 0, 1);
    }

    private void checkChange(DocumentEvent e) {
        // Only these three documents are registered, so one branch matches; each branch fires its
        // field's property with distinct dummy values.
        if (nameField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_NAME, 0, 1);
        } else if (descField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_DESCRIPTION, 0, 1);
        } else if (directoryField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_DIR, 0, 1);
        }
    }
}
