/*
 * Editor panel for a composite type, with three views of one CompositeNodeType template: a
 * BeanTreeView on the left, a graph scene in the centre and an edit area at the bottom. Selection
 * is kept in step both ways: explorer selection changes push NestedNodeType objects into the
 * scene, and scene selection changes select the matching top-level tree node. The explorer's
 * lookup is watched for IEditable, whose component is shown in the edit area. Validatable elements
 * in the tree report validity and mapping changes; the panel passes these on as PROP_VALID events,
 * and isValid(NotificationLineSupport) walks the tree and writes the first error to the
 * notification line.
 */
package de.telvatix.conveyordesigner.composites.impl;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.utils.ConnectorTypeSupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.netbeans.api.visual.model.ObjectSceneEvent;
import org.netbeans.api.visual.model.ObjectSceneEventType;
import org.netbeans.api.visual.model.ObjectSceneListener;
import org.netbeans.api.visual.model.ObjectState;
import org.openide.NotificationLineSupport;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * Combined tree view and graph pin for creating composite types.
 * 
 */
class CompositeCreatorPanel extends JPanel
        implements ExplorerManager.Provider, 
                   PropertyChangeListener, ObjectSceneListener, LookupListener {

    /**
     * Name of the property this panel fires as a plain change signal, and also the name it listens
     * for on each IValidatableElement.
     */
    public static final String PROP_VALID = "valid";
    
    /**
     * Its root context is the NodeCompositeType built around the template, so every tree node and
     * lookup comes from that one hierarchy.
     */
    private final ExplorerManager em = new ExplorerManager();
    /**
     * Graph view of the same template as the tree, so both show the same NestedNodeType objects
     * and selection can be matched by identity.
     */
    private final CompositeOutlineScene scene;
    /**
     * IEditable instances found in the lookup of the explorer's selected nodes; held in a field so
     * the result, and the listener attached to it, stay reachable.
     */
    private final Lookup.Result<IEditable> editableLookup;
    /**
     * Editor currently shown in editPanel; null until resultChanged shows the first one.
     */
    private JComponent currentEditComponent;
    /**
     * Creates new form CompositeCreatorPanel
     */
    CompositeCreatorPanel(CompositeNodeType template) {
        // Must run first: treeView, outline and editPanel are null until the generated code
        // creates them.
        initComponents();
        NodeCompositeType node = new NodeCompositeType(template);
        // Listeners are attached to the validatable elements present in the node tree at this
        // point.
        registerListener(node);
        ((BeanTreeView)treeView).setSelectionMode(0);
        
        
        // Built from the same template object as the tree node, so tree and scene refer to the
        // same nested types.
        scene = new CompositeOutlineScene(template);
        // The scene's view is placed inside the centre scroll pane.
        outline.setViewportView(scene.createView());
        
        // Setting the root makes the tree show the node hierarchy.
        em.setRootContext(node);
        ((BeanTreeView)treeView).expandAll();
        // Tree to scene direction of the selection sync, handled in propertyChange.
        em.addPropertyChangeListener(this);
        // Scene to tree direction; only selection events are requested, so the other
        // ObjectSceneListener callbacks stay empty.
        scene.addObjectSceneListener(this, ObjectSceneEventType.OBJECT_SELECTION_CHANGED);
        
        // The empty ActionMap is needed only because createLookup takes one; the lookup follows
        // the selected nodes, and resultChanged runs when their IEditable set changes.
        editableLookup = ExplorerUtils.createLookup(em, new ActionMap()).lookupResult(IEditable.class);
        editableLookup.addLookupListener(this);
        
    }

    /**
     * An overload taking the notification line, separate from Component.isValid(). Old messages
     * are cleared first so only the latest error shows. Result is false if any element in the tree
     * is invalid, or if the template has no output connector; for example a template with two
     * input connectors mapped and none else gives outputs 0, so the method returns false with the
     * output message.
     */
    boolean isValid(NotificationLineSupport notificationLineSupport) {
        boolean valid = true;
        notificationLineSupport.clearMessages();
        // Walks the whole tree from the root and stops at the first invalid element, whose error
        // is already on the line.
        valid &= validateNode(getExplorerManager().getRootContext(), notificationLineSupport);
        if (valid) {
            // The root node carries the template; the explored context follows the tree selection.
            CompositeNodeType cnt = getExplorerManager().getRootContext().getLookup().lookup(CompositeNodeType.class);
            // Reached only when the root node's lookup holds no CompositeNodeType.
            if (cnt == null) {
                notificationLineSupport.setErrorMessage("No composite node type found in node hierarchie. Contact the author.");
                return false;
            }
            
            int inputs = 0;
            int outputs = 0;
            // Every connector that is not an input connector is counted as an output.
            for (IConnectorType ct : cnt.getConnectors()) {
                if (ConnectorTypeSupport.isInputConnector(ct))
                    inputs++;
                else
                    outputs++;
            }
            // Runs only when the tree itself is valid, so a tree error is never replaced by this
            // message.
            if (outputs == 0) {
                notificationLineSupport.setErrorMessage("At least one output connector has to be mapped to the composite node.");
                return false;
            }
        }
        return valid;
    }
    
    /**
     * Depth first, the node itself before its children. A node with no IValidatableElement passes,
     * but its children are still checked. Returns false at the first failure after writing that
     * element's error.
     */
    private boolean validateNode(Node node, NotificationLineSupport nls) {
        IValidatableElement v = node.getLookup().lookup(IValidatableElement.class);
        if (v != null && !v.isValid()) {
            nls.setErrorMessage(v.getValidationError());
            return false;
        }
        for (Node n : node.getChildren().getNodes()) {
            if (!validateNode(n, nls))
                return false;
        }
        return true;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        browsePanel = new javax.swing.JPanel();
        treeView = new org.openide.explorer.view.BeanTreeView();
        jPanel1 = new javax.swing.JPanel();
        outline = new javax.swing.JScrollPane();
        southPanel = new javax.swing.JPanel();
        editPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // Minimum and preferred size are both 600 by 400 pixels.
        setMinimumSize(new java.awt.Dimension(600, 400));
        setPreferredSize(new java.awt.Dimension(600, 400));
        setLayout(new java.awt.BorderLayout());

        // Left side of the BorderLayout: the tree, titled from the bundle.
        browsePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.browsePanel.border.title"))); // NOI18N
        browsePanel.setToolTipText(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.browsePanel.toolTipText")); // NOI18N
        browsePanel.setMinimumSize(new java.awt.Dimension(150, 25));
        browsePanel.setPreferredSize(new java.awt.Dimension(150, 25));
        browsePanel.setLayout(new java.awt.BorderLayout());

        treeView.setMinimumSize(new java.awt.Dimension(250, 22));
        treeView.setPreferredSize(new java.awt.Dimension(250, 100));
        browsePanel.add(treeView, java.awt.BorderLayout.CENTER);

        add(browsePanel, java.awt.BorderLayout.WEST);

        // Centre: the scroll pane that later holds the scene view.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.jPanel1.border.title"))); // NOI18N
        jPanel1.setLayout(new java.awt.BorderLayout());

        outline.setToolTipText(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.outline.toolTipText")); // NOI18N
        jPanel1.add(outline, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        southPanel.setLayout(new java.awt.BorderLayout());

        editPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.editPanel.border.title"))); // NOI18N
        editPanel.setToolTipText(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.editPanel.toolTipText")); // NOI18N
        editPanel.setMinimumSize(new java.awt.Dimension(10, 150));
        editPanel.setPreferredSize(new java.awt.Dimension(10, 150));
        editPanel.setLayout(new java.awt.BorderLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(org.openide.util.NbBundle.getMessage(CompositeCreatorPanel.class, "CompositeCreatorPanel.jLabel1.text")); // NOI18N
        // Placeholder text shown until resultChanged replaces the edit panel's content.
        editPanel.add(jLabel1, java.awt.BorderLayout.CENTER);

        // editPanel sits at the south of southPanel, which sits at the south of this panel.
        southPanel.add(editPanel, java.awt.BorderLayout.SOUTH);

        add(southPanel, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

// <editor-fold defaultstate="collapsed" desc="GUI-Komponenten">//GEN-BEGIN:variables
    private JPanel browsePanel;
    private JPanel editPanel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JScrollPane outline;
    private JPanel southPanel;
    private JScrollPane treeView;
    // </editor-fold>//GEN-END:variables

    @Override
    public ExplorerManager getExplorerManager() {
        return em;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events come from two sources: the ExplorerManager (selection) and the validatable
        // elements registered in registerListener.
        if (evt.getSource() == getExplorerManager()) {
            if ("selectedNodes".equals(evt.getPropertyName())) {
                // Only selected nodes whose lookup holds a NestedNodeType are passed to the scene;
                // if the selection holds none of these, the scene gets an empty selection.
                Set<Object> selected = new HashSet<>();
                for (Node n : getExplorerManager().getSelectedNodes()) {
                    NestedNodeType nnt = n.getLookup().lookup(NestedNodeType.class);
                    if (nnt != null)
                        selected.add(nnt);
                }
                scene.setSelectedObjects(selected);
            }
            
            
        }
        else if (evt.getSource() instanceof IValidatableElement) {
            // A mapping that leaves the element valid still changes the composite's connectors.
            if (evt.getPropertyName().equals(PROP_VALID) || evt.getPropertyName().equals(MappedElement.PROP_MAPPED)) {
                // The values false and true always differ, so the event is never dropped as
                // unchanged; it carries no validity result itself, it only signals that something
                // changed.
                firePropertyChange(PROP_VALID, false, true);
            }
        }
    }

    /**
     * Empty, since the scene listener is registered only for selection changes.
     */
    @Override
    public void objectAdded(ObjectSceneEvent event, Object addedObject) {
    }

    @Override
    public void objectRemoved(ObjectSceneEvent event, Object removedObject) {
    }

    @Override
    public void objectStateChanged(ObjectSceneEvent event, Object changedObject, ObjectState previousState, ObjectState newState) {
    }

    @Override
    public void selectionChanged(ObjectSceneEvent event, Set<Object> previousSelection, Set<Object> newSelection) {
        // Each scene object that is a node is matched by identity, through a Lookup.Template
        // holding that exact NestedNodeType instance, against the direct children of the root
        // only.
        for (Object o : newSelection) {
            if (scene.isNode(o)) {
                Lookup.Template<NestedNodeType> template = new Lookup.Template<>(NestedNodeType.class, null, (NestedNodeType)o);
                Node foundNode = null;
                for (Node n : getExplorerManager().getRootContext().getChildren().getNodes()) {
                    if (n.getLookup().lookupItem(template) != null) {
                        // If a matching tree node is already selected, the search stops with
                        // nothing to select, so a selection that already fits is not set again.
                        if (Arrays.asList(getExplorerManager().getSelectedNodes()).contains(n)) {
                            foundNode = null;
                            break;
                        }
                        // If several children match, the last one found wins.
                        foundNode = n;
                    }
                }
                if (foundNode != null) {
                    try {
                        // Replaces the whole explorer selection with this single node; with
                        // several scene nodes selected, the last one processed decides.
                        getExplorerManager().setSelectedNodes(new Node[] { foundNode });
                    } catch (PropertyVetoException ex) {
                        // A vetoed selection is only printed; the method carries on.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        }
        
    }

    @Override
    public void highlightingChanged(ObjectSceneEvent event, Set<Object> previousHighlighting, Set<Object> newHighlighting) {
    }

    @Override
    public void hoverChanged(ObjectSceneEvent event, Object previousHoveredObject, Object newHoveredObject) {
    }

    @Override
    public void focusChanged(ObjectSceneEvent event, Object previousFocusedObject, Object newFocusedObject) {
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Only the first IEditable is used when several nodes are selected.
        Collection<? extends IEditable> selected = editableLookup.allInstances();
        if (!selected.isEmpty()) {
            JComponent editComponent = selected.iterator().next().getEditComponent();
            // The same editor as the one shown leaves the panel untouched, with no removeAll or
            // layout work.
            if (currentEditComponent != null) {
                if (editComponent == currentEditComponent)
                    return;
            }
            // A null edit component, like an empty selection, keeps the previous editor on screen.
            if (editComponent != null) {
                // Also removes the placeholder label on the first call.
                editPanel.removeAll();
                editPanel.add(editComponent, BorderLayout.CENTER);
                // revalidate is needed so the layout picks up the newly added child; repaint, as
                // an editor shown before comes back with unchanged bounds and is not painted again.
                editPanel.revalidate();
                editPanel.repaint();
                currentEditComponent = editComponent;
            }
        }
    }

    /**
     * Recursive. It listens for PROP_VALID and MappedElement.PROP_MAPPED on each validatable node.
     */
    private void registerListener(Node node) {
        IValidatableElement v = node.getLookup().lookup(IValidatableElement.class);
        if (v != null) {
            v.addPropertyChangeListener(PROP_VALID, this);
            v.addPropertyChangeListener(MappedElement.PROP_MAPPED, this);
        }
        // Walks the children present when it is called, so each element found gets both listeners
        // once.
        for (Node n : node.getChildren().getNodes()) {
            registerListener(n);
        }
    }
}
