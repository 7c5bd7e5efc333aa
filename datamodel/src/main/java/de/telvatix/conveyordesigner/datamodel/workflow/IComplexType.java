/*
 * Type that carries a list of parameter types, some possibly unbound.
 */
package de.telvatix.conveyordesigner.datamodel.workflow;

import java.util.List;

public interface IComplexType extends IType {

    List<? extends IType> getParameters();

    public boolean hasUnboundParameters();
}
