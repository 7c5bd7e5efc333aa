/*
 * Workflow node contract: a name and a location on the canvas, a node type, configuration items,
 * connectors, type parameters looked up by index, and a numeric id.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import de.telvatix.conveyordesigner.datamodel.definition.INodeType;

import java.awt.Point;
import java.util.List;

public interface INode extends ITypeParameterResolver, IValidatable {

    public final static String PROP_NAME = "name";
    public final static String PROP_LOCATION = "location";

    // node name functions
    public String getName();

    public void setName(String name);

    // node type related functions
    public <T extends INodeType> T getNodeType();
    
    // configuration items related functions
    public List<? extends IConfigItem> getConfigurationItems();
    public int getConfigurationItemsCount();

    // connector related functions
    public List<? extends IConnector> getConnectors();

    // type parameters related functions
    public List<? extends IParameter> getTypeParameters();
    /**
     * Redeclared from ITypeParameterResolver; the generic return type lets the caller pick the
     * parameter subtype without a cast at the call site.
     */
    @Override
    public <T extends IParameter> T getTypeParameter(int idx);
    public int getTypeParameterCount();

    // various functions
    public long getId();
    /**
     * Location is a mutable java.awt.Point; the node undo edits pass their stored Points back
     * through setLocation.
     */
    public Point getLocation();
    public void setLocation(Point loc);

}
