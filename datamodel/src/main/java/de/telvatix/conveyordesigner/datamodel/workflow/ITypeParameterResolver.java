/*
 * Looks up a type parameter by index, typed by the caller.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

public interface ITypeParameterResolver {

    public <T extends IParameter> T getTypeParameter(int idx);
}
