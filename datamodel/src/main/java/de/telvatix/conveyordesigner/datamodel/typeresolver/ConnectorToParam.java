/*
 * Maps a type seen at a connector to the type of one parameter bound in that connector's base
 * type, serving as a TypeTracker step. When extraction yields nothing, a fallback that depends on
 * the connector's direction may keep the parameter open; otherwise the step fails.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

public class ConnectorToParam extends TypeStep {

    private final IConnector connector;
    private final IParameter parameter;

    public ConnectorToParam(IConnector connector, IParameter parameter) {
        this.connector = connector;
        this.parameter = parameter;
    }
    
    @Override
    public IType apply(IType type) throws TypeCheckException {
        // If the base type is the parameter itself, the connector type already is the parameter's
        // type.
        if (connector.getBaseType() == parameter) {
            return type;
        }
        IType result = TypeSupport.extractParameter(type, connector.getBaseType(), parameter);
        if (result == null) {
            // On an OUT connector the parameter stays open if the type is a base of the connector
            // type, or the parameter has exactly one endpoint.
            if (connector.getDirection() == IConnectorType.Direction.OUT) {
                if (type.isAssignableFrom(connector.getBaseType())) {
                    return parameter;
                }
                else if (parameter.getBoundEndpoints().size() == 1) {
                    return parameter;
                }
            }
            else {
                // On the IN side only an unresolved parameter, or one resolved to itself, is
                // tolerated.
                if (type instanceof IParameter && (!((IParameter) type).isResolved() || ((IParameter) type).getType() == type)) {
                    // multiple commontypes on output side of fixed type, then OK
                    return parameter;
                }
            }
            throw new TypeCheckException();
        }
        return result;
    }
    
}
