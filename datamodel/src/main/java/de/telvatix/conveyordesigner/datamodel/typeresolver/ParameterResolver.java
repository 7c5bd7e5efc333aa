package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Analysis class to resolve the type of a parameter from its usage.
 */
class ParameterResolver {
    
    /**
     * inputTypes and outputTypes hold concrete types found at connected endpoints. parameters
     * holds the parameters that receive one shared type, and dependencies holds outer parameters
     * that must be resolved first.
     */
    private final Set<IType> inputTypes = new HashSet<>();
    private final Set<IType> outputTypes = new HashSet<>();
    private final Set<IParameter> parameters = new HashSet<>();
    private final Set<IParameter> dependencies = new HashSet<>();

    public ParameterResolver() {
    }
    
    void addInput(IType t) {
        inputTypes.add(t);
    }

    void addOutput(IType t) throws TypeCheckException {
        if (t instanceof IParameter) {
            addParameter((IParameter) t);
        }
        else {
            outputTypes.add(t);
        }
    }

    /**
     * A parameter always joins the shared parameter set, whichever side it came from; isInput only
     * routes concrete types.
     */
    void addType(IType t, boolean isInput) throws TypeCheckException {
        if (t instanceof IParameter) {
            addParameter((IParameter) t);
        }
        else if (isInput) {
            addInput(t);
        }
        else {
            addOutput(t);
        }
    }

    /**
     * A parameter already recorded as a dependency is skipped without error.
     */
    void addParameter(IParameter p) throws TypeCheckException {
        if (!dependencies.contains(p)) {
            parameters.add(p);
        }
    }
    
    boolean hasParameters() {
        return !parameters.isEmpty();
    }
    
    /**
     * Uses set equality, unlike containsParameter, which compares identity.
     */
    boolean hasParameter(IParameter p) {
        return parameters.contains(p);
    }
    
    boolean containsParameter(IParameter param) {
        for (IParameter p : parameters) {
            if (p == param) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the backing set itself, so changes made by callers affect this resolver.
     */
    Collection<IParameter> getParameters() {
        return parameters;
    }
    
    int numberOfParameters() {
        return parameters.size();
    }
    
    public Set<IParameter> getDependencies() {
        return dependencies;
    }

    /**
     * A parameter cannot be both resolved here and a dependency; that combination is reported as a
     * type conflict.
     */
    public void addDependency(IParameter p) throws TypeCheckException {
        if (parameters.contains(p)) {
            throw new TypeCheckException();
        }
        dependencies.add(p);
    }

    /**
     * Assigns one type to every parameter here. Without concrete types, each parameter takes the
     * agreeing type of its resolved outer parameters, or itself. Otherwise all parameters take the
     * type from resolve().
     */
    void resolveAll() throws TypeCheckException {
        if (inputTypes.isEmpty() && outputTypes.isEmpty()) {
            for(IParameter p : getParameters()) {
                // Typing a parameter as itself is the fallback whenever no concrete type is known.
                if (p.getOuterParameters().isEmpty()) {
                    p.setType(p);
                }
                else {
                    IType parentType = null;
                    for (IParameter parent : p.getOuterParameters()) {
                        if (parent.isResolved()) {
                            // Unresolved outer parameters are skipped; a resolved one whose type
                            // does not contain p is a conflict.
                            IType t = TypeSupport.extractParameter(parent.getType(), parent, p);
                            if (t == null) {
                                throw new TypeCheckException();
                            }
                            else if (parentType == null || parentType instanceof IParameter) {
                                // a parameter-valued type gives way to any later one
                                parentType = t;
                            }
                            else if (!TypeSupport.isSameType(parentType, t) && !(t instanceof IParameter)) {
                                // conflict
                                throw new TypeCheckException();
                            }
                        }
                    }
                    // A parameter-valued parent type gives no concrete information, so p falls
                    // back to itself.
                    if (parentType != null && !(parentType instanceof IParameter)) {
                        p.setType(parentType);
                    }
                    else {
                        p.setType(p);
                    }
                }
            }
        }
        else {
            IType res = resolve();
            for (IParameter parameter : getParameters()) {
                // A parameter that already holds a concrete type different from the deduced one is
                // a conflict; being typed as itself does not count.
                if (parameter.isResolved() && !TypeSupport.isSameType(res, parameter.getType()) && parameter.getType() != parameter) {
                    throw new TypeCheckException();
                }
                else if (res == null) {
                    // no direct concrete usage
                    parameter.setType(parameter);
                }
                else {
                    parameter.setType(res);
                    // Each bound parameter's value inside res must exist and must fit any type
                    // that parameter already has.
                    for (IParameter p : parameter.getBoundParameters()) {
                        IType value = TypeSupport.extractParameter(res, parameter, p);
                        if (value == null) {
                            throw new TypeCheckException();
                        }
                        if (p.isResolved() && !p.getType().isAssignableFrom(value)) {
                            throw new TypeCheckException();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a resolved type derived from the collected input, output and constraint types.
     * @return the resolved type, or null if there is no type information
     * @throws TypeCheckException if there was a type conflict
     */
    IType resolve() throws TypeCheckException {
        IType result = null;
        // Constraints from all parameters; a resolved parameter used as a constraint is replaced
        // by its current type.
        Set<IType> constraints = new HashSet<>();
        for (IParameter p : parameters) {
            for (IType c : p.getConstraints()) {
                if (c instanceof IParameter && ((IParameter) c).isResolved()) {
                    constraints.add(((IParameter) c).getType());
                }
                else {
                    constraints.add(c);
                }
            }
        }
        // Constraints named Conveyor.Core.Data are dropped before merging, so they never raise or
        // reject the result.
        constraints.removeIf(new Predicate<IType>() {
            @Override
            public boolean test(IType t) {
                return t.getName().equals("Conveyor.Core.Data");
            }
        });
        // if two types of a kind are given, only keep the most derived one
        constraints = TypeSupport.mergeComplexTypesToMostDerived(constraints);
        if (!inputTypes.isEmpty()) {
            // use as little derivation as possible, in case left hand side has unbound parts and contents have not been set
            if (!outputTypes.isEmpty()) {
                // Take the first most derived type that is also the most derived among
                // all possible output types
                // in most cases, the output types should all be assignable one by one
                // if not, it's ambiguous or a conflict unless one is a more derived type

                result = TypeSupport.getCommonAncestor(TypeSupport.mergeComplexTypesToCommonTypes(inputTypes));
                Set<IType> ocoms = TypeSupport.mergeComplexTypesToMostDerived(outputTypes);

                if (result instanceof IParameter) {
                    // It's a parameter where all the inputs are Data.
                    // More elaborate output types may be derived from the outputs though.
                    for (IType o : outputTypes) {
                        if (o instanceof IParameter) {
                            // FIXME - how should we handle this?
                            continue;
                        }
                        if (result.isAssignableFrom(o)) {
                            result = o;
                        }
                    }
                }
                // check outputs from most derived to least derived
                // the first potential conflict may raise an exception, in a different order,
                // two conflicts (but we only see one)
                // OK cases: most derived output could be base type.
                // Merge types when unbound types are fixed if fixed gives a most derived ancestor for both.
                // Conflict cases: Some output needs to change input type.
                // Unhandled cases: if there are two build-in types, union?
                //
                // a most derived non-parameter type as input does always win
                boolean allAssignable = true;
                // Every pass that sets recheck has removed one output from ocoms, so the loop ends
                // after at most one pass per output.
                boolean recheck = true;
                while (recheck) {
                    recheck = false;
                    // Iterates over a copy because outputs are removed from ocoms inside the loop.
                    for (IType o : ocoms.toArray(new IType[0])) {
                        if (o.isAssignableFrom(result)) {
                            // o is a base type of result
                            if (TypeSupport.isUnbound(result) && !TypeSupport.isUnbound(o)) {
                                // tailor parent types to input contents
                                IType fill = TypeSupport.mergeTwoTypesToMostDerived(result, o);
                                if (o.isAssignableFrom(fill) && fill.isAssignableFrom(result)) {
                                    result = fill;
                                }
                            }
                            // An output that already accepts the result is satisfied and needs no
                            // change.
                            ocoms.remove(o);
                            continue;
                        }
                        else if (o instanceof IComplexType && result instanceof IComplexType) {
                            IType merged = TypeSupport.mergeTwoTypesToMostDerived(o, result);
                            if (merged != null) {
                                // merge results in a new type that is more derived (and compatible with) than both inputs
                                result = merged;
                                ocoms.remove(o);
                                recheck = true;
                                break;
                            }
                            // Complex types that neither accept each other nor merge cannot be
                            // reconciled.
                            allAssignable = false;
                            break;
                        }
                        else if (!inputTypes.isEmpty()) {
                            // Otherwise the result widens to a common ancestor with the output; if
                            // there is none, that is a conflict.
                            result = TypeSupport.getCommonAncestor(result, o);
                            if (result == null) {
                                throw new TypeCheckException();
                            }
                        }
                        else if (!outputTypes.isEmpty()) {
                            result = o;
                        }
                        else {
                            result = TypeSupport.getCommonAncestor(result, o);
                            if (result == null) {
                                throw new TypeCheckException();
                            }
                        }
                        ocoms.remove(o);
                        recheck = true;
                        break;
                    }
                }
                if (!allAssignable) {
                    throw new TypeCheckException();
                }
            }
            else {
                // use as little derivation as possible, in case left hand side has unbound parts
                result = TypeSupport.getCommonAncestor(TypeSupport.mergeComplexTypesToCommonTypes(inputTypes));
            }
        }
        else if (!outputTypes.isEmpty()) {
            // use everything, as any derived types require containing a parameter
            // filter to avoid using e.g. Conveyor.Core.Data if there is any other more specific type
            result = TypeSupport.getCommonAncestor(TypeSupport.mergeComplexTypesToMostDerived(TypeSupport.filterBaseTypes(outputTypes)));
        }
        else {
            // only parameter, no type information: unresolved parameter
            result = null;
        }
        if (result != null) {
            // do not use a less derived type than given in a constraint
            if (!constraints.isEmpty()) {
                // Each pass raises the result to one constraint more derived than it, or throws on
                // an unrelated one, and removes that constraint. For example, result A with
                // constraint B, where B extends A, gives B.
                boolean recheck = true;
                while (recheck) {
                    recheck = false;
                    for (IType c : constraints) {
                        if (!c.isAssignableFrom(result)) {
                            if (result.isAssignableFrom(c)) {
                                result = c;
                            }
                            else {
                                throw new TypeCheckException();
                            }
                            // Removing during iteration works only because the for loop is left
                            // right after; continuing would throw ConcurrentModificationException.
                            constraints.remove(c);
                            recheck = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when every parameter of rhs is also here; an rhs without parameters is always
     * contained.
     */
    boolean contains(ParameterResolver rhs) {
        for (IParameter p : rhs.getParameters()) {
            if (!parameters.contains(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges the given parameter resolver into this one.
     * @param other the parameter resolver to merge into this
     */
    void merge(ParameterResolver other) {
        // Unions all four sets into this resolver; other is not modified.
        inputTypes.addAll(other.inputTypes);
        outputTypes.addAll(other.outputTypes);
        dependencies.addAll(other.dependencies);
        parameters.addAll(other.parameters);
    }

}
