/*
 * Edits a file-path config item with a text field and a Browse button that opens a file chooser.
 * Every edit of the field, typed or from the chooser, reruns checkValue and then fires a "changed"
 * event. checkValue flags a mandatory item whose field is empty. commitEdit writes the field's
 * path, made absolute, back to the item.
 */
package de.telvatix.conveyordesigner.datanodes.impl;

import de.telvatix.conveyordesigner.datamodel.workflow.IConfigItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FileSelectionEditor extends EditorBase {

    private FileSelector fs;

    class FileSelector extends JPanel {

        /**
         * Used only to preselect a file in the chooser; the value that counts is read from the
         * text field by getFile.
         */
        private File file;
        private JButton browseButton;
        private JTextField fileNameField;

        FileSelector() {
            browseButton = new JButton("Browse");
            fileNameField = new JTextField();

            setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            add(browseButton, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            add(fileNameField, gridBagConstraints);

            browseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser();

                    if (file != null) {
                        fc.setSelectedFile(file);
                    }

                    fc.setDialogTitle("Select file to use");
                    int rc = fc.showDialog(null, "Select");
                    if (rc == JFileChooser.APPROVE_OPTION) {
                        // setFile replaces the text, which already triggers the document listener,
                        // so checkValue and fireUpdate run again just below.
                        setFile(fc.getSelectedFile());
                        checkValue();
                        fireUpdate();
                    }
                }
            });

            file = null;
            // A typed path counts as well as a browsed one.
            fileNameField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    checkValue();
                    fireUpdate();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    checkValue();
                    fireUpdate();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    checkValue();
                    fireUpdate();
                }
            });
        }

        /**
         * file must be non-null, since its absolute path is written into the field; replacing the
         * text raises document events that revalidate.
         */
        void setFile(File file) {
            this.file = file;
            fileNameField.setText(file.getAbsolutePath());
        }

        /**
         * The file named in the text field, browsed or typed; null while the field is empty.
         */
        File getFile() {
            return fileNameField.getText().isEmpty() ? null : new File(fileNameField.getText());
        }
    }

    public FileSelectionEditor(IConfigItem item) {
        super(item);
        // fs is assigned before setFile runs, so the document listener's checkValue can already
        // read fs.getFile().
        this.fs = new FileSelector();
        if (item.getValue() != null) {
            fs.setFile(new File(item.getValue()));
        }

        // Needed for an item without a value: no text is set, so no document event fires, and a
        // mandatory item would otherwise start with no error.
        checkValue();
    }

    private void checkValue() {
        // set error if the field is empty and the field is mandatory
        if (!getItem().getItemType().isOptional() && fs.getFile() == null) {
            setValidationError("No file selected yet.");
        } else {
            setValidationError(null);
        }
    }

    @Override
    public void commitEdit() {
        // An empty field writes nothing, so the item keeps its earlier value. A typed relative
        // path such as "data/in.csv" is stored resolved against the working directory.
        if (fs.getFile() != null) {
            getItem().setValue(fs.getFile().getAbsolutePath());
        }
    }

    @Override
    public JComponent getComponent() {
        return fs;
    }
}
