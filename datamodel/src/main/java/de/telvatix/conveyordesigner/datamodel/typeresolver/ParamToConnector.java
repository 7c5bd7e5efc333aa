/*
 * Counterpart of ConnectorToParam: it rebuilds the connector's base type with the parameter filled
 * by the incoming type via TypeSupport.fillType. It fails when filling yields null. A base type
 * that is the parameter itself passes the type through unchanged.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

public class ParamToConnector extends TypeStep {

    private final IConnector connector;
    private final IParameter parameter;

    public ParamToConnector(IConnector connector, IParameter parameter) {
        this.connector = connector;
        this.parameter = parameter;
    }
    
    @Override
    public IType apply(IType type) throws TypeCheckException {
        if (connector.getBaseType() == parameter) {
            return type;
        }
        IType result = TypeSupport.fillType(connector.getBaseType(), parameter, type);
        if (result == null) {
            throw new TypeCheckException();
        }
        return result;
    }
    
}
