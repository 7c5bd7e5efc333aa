package de.telvatix.conveyordesigner.composites;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

/**
 * Instances of this object are used by the UI to interact with a specific
 * composite during its creation.
 * 
 */
public interface ICompositeCreator {
    
    /**
     * The name of this new composite.
     * @return A non-null, non-empty string.
     */
    public String getName();
    /**
     * Sets the value returned by getName(). Callers should pass a non-null, non-empty name so that
     * getName() keeps its documented contract.
     */
    public void setName(String name);
    
    /**
     * The description of this new composite.
     * @return A description.
     */
    public String getDescription();
    /**
     * Sets the value returned by getDescription(). The sub node ids taken by addInternalConnection
     * are the ISubNode.getId() values of nodes returned by addNodeType.
     */
    public void setDescription(String description);
    
    /**
     * Adds a copy of the given type to the composite at the given location.
     * @param type The type of the node.
     * @param x X-coordinate of the position of the inserted node within the composite.
     * @param y Y-coordinate of the position of the inserted node within the composite
     * @return The sub node which was added to the composite.
     * @throws InvalidCompositeSubType Thrown if a sub node of this
     * type can not be used to create a composite.
     */
    public ISubNode addNodeType(INodeType type, final int x, final int y) throws InvalidCompositeSubType;
    
    /**
     * Connects the given connectors. 
     * 
     * @param sourceID sub node id of output connector
     * @param sourcePort name of output connector
     * @param targetID sub node id of input connector
     * @param targetPort name of input connector
     * @throws UnknownPortNameException Thrown if an unknown port name was passed
     * either for the input or the output port.
     * @throws InvalidSubNodeIDException Thrown if the passed sub node id is unknown.
     */
    public void addInternalConnection(final int sourceID, String sourcePort, final int targetID, String targetPort) 
            throws UnknownPortNameException, InvalidSubNodeIDException;
    
    /**
     * The newly created composite type.
     * @return A composite types.
     */
    public INodeType getCompositeType();
    
}
