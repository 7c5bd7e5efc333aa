/*
 * Swing form for the dump-file wizard step. It holds a name field, a description area and a
 * read-only file path that is filled through a file chooser. Each edit in one of the three
 * documents becomes a property-change event named after its field. The wizard panel listens for
 * these events to revalidate, and it reads the current text through the getters.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Wizard component for the file based plugin set
 */
class FilePluginSetTypeWizardComponent extends JPanel implements DocumentListener {

	//property names
	static final String PROP_NAME = "name";
	/**
	 * Used only as an event name. The wizard descriptor stores the description under the panel's
	 * own key "description", not under this one.
	 */
	static final String PROP_DESCRIPTION = "desc";
	static final String PROP_FILE = "file";
	
	
	/**
	 * The listeners are attached after initComponents because the fields do not exist before it.
	 * This component listens to all three documents.
	 */
	FilePluginSetTypeWizardComponent() {
		initComponents();
		
		nameField.getDocument().addDocumentListener(this);
		descField.getDocument().addDocumentListener(this);
		fileNameField.getDocument().addDocumentListener(this);
	}
	
	/**
	 * Returned as the component name, which the wizard framework shows as the title of this step.
	 */
	@Override
	public String getName() {
		return "Dump file plugin set details";
	}
	
	public String getPSName() {
		return nameField.getText();
	}
	
	public String getPSDescription() {
		return descField.getText();
	}
	
	/**
	 * Never returns null. An empty field gives new File(""), whose getName() is "", and the
	 * panel's validation reports that as no file selected.
	 */
	public File getPSFile() {
		return new File(fileNameField.getText());
	}
	

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		nameField = new JTextField();
		jScrollPane1 = new JScrollPane();
		descField = new JTextArea();
		fileNameField = new JTextField();
		jButton1 = new JButton();

		Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(FilePluginSetTypeWizardComponent.class, "FilePluginSetTypeWizardComponent.jLabel1.text")); // NOI18N

		Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(FilePluginSetTypeWizardComponent.class, "FilePluginSetTypeWizardComponent.jLabel2.text")); // NOI18N

		Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(FilePluginSetTypeWizardComponent.class, "FilePluginSetTypeWizardComponent.jLabel3.text")); // NOI18N

		descField.setColumns(20);
		descField.setRows(5);
		jScrollPane1.setViewportView(descField);

		// The field is read-only, so the path changes only through the chooser button.
		fileNameField.setEditable(false);
		fileNameField.setToolTipText(NbBundle.getMessage(FilePluginSetTypeWizardComponent.class, "FilePluginSetTypeWizardComponent.fileNameField.toolTipText")); // NOI18N

		Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(FilePluginSetTypeWizardComponent.class, "FilePluginSetTypeWizardComponent.jButton1.text")); // NOI18N
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// Generated layout: the labels form a left column with their fields to the right, and the
		// file field and its button share the bottom row.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
					.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
					.addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(fileNameField)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jButton1))
							.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE)))
					.addGroup(layout.createSequentialGroup()
						.addGap(13, 13, 13)
						.addComponent(nameField)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel2)
						.addGap(149, 211, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jScrollPane1)
						.addPreferredGap(ComponentPlacement.RELATED)))
				.addGroup(layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(jButton1)
					.addComponent(fileNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3))
				.addContainerGap())
		);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Opens a chooser limited by PluginFileFilter and preselects the current path when there is
	 * one.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
		final JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new PluginFileFilter());
		
		String filename = fileNameField.getText();
		// "".contains(filename) is true only for an empty filename, so the negation lets any
		// non-empty path through. For example, for "plugins.dump" the chooser opens with that file
		// selected.
		if (filename != null && !"".contains(filename)) {
			fc.setSelectedFile(new File(filename));
		}
		fc.setDialogTitle("Select file to load");
		
		// A null parent centres the dialog on the screen. Only an approved choice updates the
		// field, and setText then fires document events that checkChange reports as PROP_FILE.
		if (fc.showDialog(null, "Select") == JFileChooser.APPROVE_OPTION) {
			fileNameField.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}// GEN-LAST:event_jButton1ActionPerformed


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JTextArea descField;
	private JTextField fileNameField;
	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	private JTextField nameField;
	// End of variables declaration//GEN-END:variables

	@Override
	public void insertUpdate(DocumentEvent e) {
		// All three document callbacks go through checkChange, so any insertion, removal or
		// attribute change in a field is reported.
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
	
	private void checkChange(DocumentEvent e) {
		// The source field is found by comparing document identity. The old and new values 0 and 1
		// always differ, so firePropertyChange never suppresses the event as unchanged.
		if (nameField.getDocument() == e.getDocument())
			firePropertyChange(PROP_NAME, 0, 1);
		else if (descField.getDocument() == e.getDocument())
			firePropertyChange(PROP_DESCRIPTION, 0, 1);
		else if (fileNameField.getDocument() == e.getDocument())
			firePropertyChange(PROP_FILE, 0, 1);
	}
}
