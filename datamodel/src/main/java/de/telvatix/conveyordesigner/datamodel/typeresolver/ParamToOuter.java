/*
 * Maps an outer parameter's type to the type of one of its inner parameters through
 * TypeSupport.extractParameter. It never fails: if nothing can be extracted, the inner parameter
 * itself is returned and stays open.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

public class ParamToOuter extends TypeStep {

    private final IParameter inner;
    private final IParameter outer;

    public ParamToOuter(IParameter inner, IParameter outer) {
        this.inner = inner;
        this.outer = outer;
    }
    
    @Override
    public IType apply(IType type) throws TypeCheckException {
        IType result = TypeSupport.extractParameter(type, outer, inner);
        if (result == null) {
            return inner;
        }
        return result;
    }
    
}
