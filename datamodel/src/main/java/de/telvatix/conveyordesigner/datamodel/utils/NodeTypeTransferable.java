package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.INodeCreator;
import de.telvatix.conveyordesigner.datamodel.workflow.UnsupportedNodeTypeException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * A transferable instance of a node type.
 */
public class NodeTypeTransferable implements Transferable {
    private INodeType type;
    /**
     * Both flavors are created lazily and shared by all instances. They carry only an object
     * reference that is valid within the same JVM.
     */
    private static DataFlavor nodeTypeFlavor;
    private static DataFlavor nodeFlavor;

    /**
     * Gets the {@link nodeTypeFlavor} object.
     *
     * @return the {@link nodeTypeFlavor} object
     */
    public static DataFlavor getNodeTypeFlavor() {
        if (nodeTypeFlavor == null) {
            try {
                // The representation class is the interface, so the flavor applies to any node
                // type implementation.
                nodeTypeFlavor = new DataFlavor(
                        DataFlavor.javaJVMLocalObjectMimeType + ";class=" + INodeType.class.getName());
            } catch (ClassNotFoundException e) {
                // On failure the flavor stays null, and construction is attempted again on the
                // next call.
                e.printStackTrace();
            }
        }

        return nodeTypeFlavor;
    }

    /**
     * Gets the {@link nodeFlavor} object.
     *
     * @return the {@link nodeFlavor} object
     */
    public static DataFlavor getNodeFlavor() {
        if (nodeFlavor == null) {
            try {
                nodeFlavor = new DataFlavor(
                        DataFlavor.javaJVMLocalObjectMimeType + ";class=" + INode.class.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return nodeFlavor;
    }

    /**
     * Creates a new instance of this class to wrap the specified node type.
     *
     * @param type a node type to wrap
     */
    public NodeTypeTransferable(INodeType type) {
        this.type = type;
    }

    /**
     * Gets the transferable object.
     *
     * @param flavor the data flavor of the transferred object
     * @return the (transferred) value of the corresponding instance of this class
     * @throws UnsupportedFlavorException if the <code>DataFlavor</code>
     *                                    specified is not supported
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // return the requested object
        if (flavor.equals(getNodeTypeFlavor())) {
            return type;
        } else if (flavor.equals(getNodeFlavor())) {
            // A new node is created on every request for the node flavor. It is null when no
            // creator succeeds.
            return createNode();
        }

        // the flavor is not supported => generate an exception
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Gets all supported data flavors.
     *
     * @return an array of supported <code>DataFlavor</code> objects
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{
            getNodeTypeFlavor(),
            getNodeFlavor()
        };
    }

    /**
     * Gets a value indicating whether or not the transferable can provide the
     * data in the specified flavor.
     *
     * @param flavor the requested flavor for the data
     * @return {@code true} if data can be returned in the specified
     *         {@code DataFlavor}, {@code false} otherwise
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (getNodeTypeFlavor().equals(flavor) || getNodeFlavor().equals(flavor));
    }

    /**
     * Creates a new node and parametrizes it according to the settings of this
     * object.
     *
     * @return the parametrized node
     */
    public INode createNode() {
        // Unlike NodeCreatorSupport, a creator that fails is logged, and the next creator
        // accepting the type is tried.
        for (INodeCreator nc : Lookup.getDefault().lookupAll(INodeCreator.class)) {
            if (nc.canCreate(type)) {
                try {
                    return nc.createNode(type);
                } catch (UnsupportedNodeTypeException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        // The result is null when no creator accepts the type or when every accepting creator
        // failed.
        return null;
    }
}
