/*
 * One type transformation pushed onto a TypeTracker; it throws TypeCheckException on conflict.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.workflow.IType;

public abstract class TypeStep {

    public abstract IType apply(IType current) throws TypeCheckException;

}
