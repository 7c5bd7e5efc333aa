/*
 * Abstract endpoint whose type is computed lazily from a fixed base type and the owning node.
 * getType caches its result in currentType: it runs the TypeResolver on the node, then derives the
 * type, and caches the base type instead if type checking fails. setType replaces the cached
 * value, and reset clears it so the next getType recomputes.
 */
package de.telvatix.conveyordesigner.pluginset.workflow;

import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeResolver;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.pluginset.definition.EndpointDefinition;

import java.util.ArrayList;
import java.util.List;

abstract class VariableTypeEndpoint extends EndpointBase {

    /**
     * Starting point for derivation and the fallback when type checking fails.
     */
    private final IType baseType;
    /**
     * Null means not yet computed or cleared by reset.
     */
    private IType currentType;
    
    VariableTypeEndpoint(EndpointDefinition definition, Node node, IType baseType) {
        super(definition, node);
        this.baseType = baseType;
    }
    
    @Override
    public IType getType() {
        if (currentType == null) {
            try {
                // If resolution throws, derivation is skipped and the base type is cached.
                TypeResolver.resolve(getNode());

                currentType = TypeSupport.deriveType(getBaseType(), getNode());
            } catch (TypeCheckException ex) {
                // We cannot get a valid type. Use the base type.
                currentType = getBaseType();
            }
        }
        return currentType;
    }

    public IType getBaseType() {
        return baseType;
    }

    public void setType(IType type) {
        currentType = type;
    }

    public void reset() {
        currentType = null;
    }

    @Override
    public List<Parameter> getBoundParameters() {
        // Sized to the node's parameter count, the most that can match.
        List<Parameter> parameters = new ArrayList<>(getNode().getTypeParameterCount());

        for (Parameter p : getNode().getTypeParameters()) {
            if (p.isBoundToEndpoint(this)) {
                parameters.add(p);
            }
        }

        return parameters;
    }

    @Override
    public String toString() {
        return String.format("%s of %s (current type: %s)", getName(), getNode(), (currentType == null ? "--undefined--" : currentType.toString()));
    }
}
