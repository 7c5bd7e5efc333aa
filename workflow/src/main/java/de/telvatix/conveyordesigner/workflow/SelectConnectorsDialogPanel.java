/*
 * Shows a combo box of every output/input connector pair, across the given source and target
 * lists, whose target accepts that source, and reports which pair the user picked. The constructor
 * builds the widgets first and then fills the model with the cross product of sources and targets,
 * keeping only pairs for which canConnectFrom returns true. The two getters read the source and
 * target back out of the current selection and return null when the list is empty.
 */
package de.telvatix.conveyordesigner.workflow;

import de.telvatix.conveyordesigner.datamodel.workflow.IInputConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IOutputConnector;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

class SelectConnectorsDialogPanel extends JPanel {

    /**
     * Holds one acceptable source/target pair; the combo box stores these objects directly, so
     * toString is the text the user sees.
     */
    private class ConnectionCandidate {

        private final IOutputConnector source;
        private final IInputConnector target;

        ConnectionCandidate(IOutputConnector source, IInputConnector target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public String toString() {
            // Renders e.g. source "out", target "in", source type "Image" as "out -> in [Image]";
            // only the source connector's type is shown.
            return String.format("%1$s -> %2$s [%3$s]",
                    source.getName(), target.getName(), source.getType().getName());
        }

        IOutputConnector getSource() {
            return source;
        }

        IInputConnector getTarget() {
            return target;
        }
    }

    public SelectConnectorsDialogPanel(List<IOutputConnector> sources, List<IInputConnector> targets) {

        // Must run first: connectionTargets is created inside initComponents, so calling setModel
        // before it would throw a NullPointerException.
        initComponents();

        DefaultComboBoxModel<ConnectionCandidate> model = new DefaultComboBoxModel<>();

        // Sources form the outer loop, so candidates are grouped by source in list order; 2
        // sources and 3 targets give at most 6 entries, and an empty list on either side gives an
        // empty model.
        for (IOutputConnector s : sources) {
            for (IInputConnector t : targets) {

                if (t.canConnectFrom(s)) {
                    model.addElement(new ConnectionCandidate(s, t));
                }
            }
        }

        // DefaultComboBoxModel selects the first element added, so the first acceptable pair is
        // preselected when any exists.
        connectionTargets.setModel(model);
    }

    public IOutputConnector getSelectedSource() {
        // Null when the model is empty or nothing is selected; the cast holds because the model
        // only ever contains ConnectionCandidate objects.
        if (connectionTargets.getSelectedItem() != null) {
            return ((ConnectionCandidate) connectionTargets.getSelectedItem()).getSource();
        }
        return null;
    }

    public IInputConnector getSelectedTarget() {
        if (connectionTargets.getSelectedItem() != null) {
            return ((ConnectionCandidate) connectionTargets.getSelectedItem()).getTarget();
        }
        return null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        connectionTargets = new JComboBox<>();

        // Label text comes from the package's resource bundle under this key.
        jLabel1.setText(NbBundle.getMessage(SelectConnectorsDialogPanel.class, "SelectConnectorsDialogPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(connectionTargets, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(connectionTargets, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JComboBox connectionTargets;
    private JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
