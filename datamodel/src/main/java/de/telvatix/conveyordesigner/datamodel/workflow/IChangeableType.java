package de.telvatix.conveyordesigner.datamodel.workflow;

/**
 * An element whose type can change while types resolve; it fires "type" when it does.
 */
public interface IChangeableType {

    public final static String PROP_TYPE = "type";

    public IType getType();
}
