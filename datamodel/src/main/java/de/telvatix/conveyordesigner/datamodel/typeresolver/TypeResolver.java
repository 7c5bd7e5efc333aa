/*
 * Infers concrete types for the type parameters of a workflow graph, then validates every
 * connection against them. resolve collects the parameters of all reachable nodes and walks
 * connectors to build one ParameterResolver per endpoint-bound parameter, recording outer
 * parameters as dependencies. Resolvers whose parameter sets include one another are shared, then
 * resolved in dependency order. Parameters without endpoints are derived afterwards from their
 * outer parameters. During the walk a TypeTracker, pushed and popped in step with the recursion,
 * maps each type met back to the parameter being analysed.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.definition.IConnectorType;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.IConnector;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeResolver {


    /**
     * Types are set on the parameters in place, so on a TypeCheckException the types set before
     * the conflict remain.
     */
    public static void resolve(INode... nodes) throws TypeCheckException {
        List<IParameter> nestedParameters = new ArrayList<>();
        List<IParameter> toCheck = new ArrayList<>();
        // A node reached through several connections is expanded only once.
        Set<INode> visited = new HashSet<>();
        List<INode> toProcess = new ArrayList<>();
        Map<IParameter, ParameterResolver> resolvers = new HashMap<>();
        Set<IParameter> parameters = new HashSet<>();

        // find all type parameters
        toProcess.addAll(Arrays.asList(nodes));
        while (!toProcess.isEmpty()) {
            INode node = toProcess.remove(0);
            if (!visited.contains(node)) {
                for (IParameter p : node.getTypeParameters()) {
                    // Types left from an earlier run are cleared before inference starts.
                    p.setType(null);
                    // A parameter bound to no endpoint gets no resolver; resolveNested derives it
                    // later from its outer parameters.
                    if (p.getBoundEndpoints().isEmpty()) {
                        nestedParameters.add(p);
                    }
                    else {
                        parameters.add(p);
                    }
                }
                visited.add(node);
                for (IConnector c : node.getConnectors()) {
                    if (c.isConnected()) {
                        for (IConnector remote : c.getConnectedEndpoints()) {
                            if (!visited.contains(remote.getNode())) {
                                toProcess.add(remote.getNode());
                            }
                        }
                    }
                }
            }
        }

        for (IParameter p : parameters) {
            // traverse connectors for each parameter's type
            ParameterResolver presolver = new ParameterResolver();
            // A fresh visited set and tracker per parameter keep the walks for different
            // parameters independent.
            traverseParameter(p, presolver, new HashSet<IConnector>(), new TypeTracker());
            // addParameter ignores a parameter the walk recorded as a dependency, so the parameter
            // is added only if it is not one of its own dependencies.
            presolver.addParameter(p);
            resolvers.put(p, presolver);
        }

        // to avoid too many checks dependencies are kept in a map
        // a simple case is that the same type dependency graph is needed for different parameters
        // here a second parameter is removed (by using the parameter given in the map as key)
        for (IParameter p : resolvers.keySet().toArray(new IParameter[0])) {
            if (resolvers.containsKey(p)) {
                ParameterResolver pr = resolvers.get(p);
                // Iterating over array snapshots lets the map be changed inside the loop.
                for (IParameter p2 : resolvers.keySet().toArray(new IParameter[0])) {
                    if (p != p2) {
                        ParameterResolver pr2 = resolvers.get(p2);
                        // Example: pr holds {a, b} and pr2 holds {b}. Both keys then map to pr,
                        // which absorbs pr2's inputs, outputs and dependencies. Only the first
                        // matching partner per key is merged.
                        if (pr.contains(pr2)) {
                            resolvers.remove(p2);
                            resolvers.put(p2, pr);
                            pr.merge(pr2);
                            break;
                        }
                        else if (pr2.contains(pr)) {
                            resolvers.remove(p);
                            resolvers.put(p, pr2);
                            pr2.merge(pr);
                            break;
                        }
                    }
                }
            }
        }
        // now, deduce the types
        Set<IParameter> cyclicCheck = new HashSet<>();
        // Each pass resolves one resolver and removes every parameter it covers, so keys that
        // share that resolver leave the map too.
        while (!resolvers.isEmpty()) {
            IParameter first = resolvers.keySet().iterator().next();
            IParameter current = first;
            boolean cyclicDependencies = false;
            cyclicCheck.clear();
            // find a resolver with no parameter dependencies
            while (true) {
                // Meeting a parameter already on the chain means the dependencies form a cycle.
                if (cyclicCheck.contains(current)) {
                    // cyclic parameter dependencies
                    cyclicDependencies = true;
                }
                else {
                    cyclicCheck.add(current);
                    ParameterResolver pr = resolvers.get(current);
                    if (!pr.getDependencies().isEmpty()) {
                        // recurse if there is a next dependency
                        boolean nest = false;
                        // Dependencies that are the parameter itself or already resolved are
                        // skipped. If several remain, the last one iterated becomes the next
                        // candidate.
                        for (IParameter p : pr.getDependencies()) {
                            if (p == current || p.isResolved()) {
                                continue;
                            }
                            current = p;
                            nest = true;
                        }
                        if (nest) {
                            continue;
                        }
                    }
                    // Here every dependency is resolved or is the parameter itself, so resolveAll
                    // can use their types.
                    pr.resolveAll();
                    // Resolved parameters are queued for the final compatibility check.
                    toCheck.addAll(resolvers.get(current).getParameters());
                    for (IParameter p : pr.getParameters()) {
                        resolvers.remove(p);
                    }
                }
                // On a cycle, the resolver of the chain's starting key is resolved directly, even
                // though some of its dependencies are still unresolved.
                if (cyclicDependencies) {
                    // potentially more complex case!
                    // we can't just reconstruct the types of the inner parameters
                    // from a resolved outer parameter.
                    // TODO: Traverse all cyclic parameters and try to resolve their types?

                    ParameterResolver pr = resolvers.get(first);
                    pr.resolveAll();
                    toCheck.addAll(pr.getParameters());
                    for (IParameter p : pr.getParameters()) {
                        resolvers.remove(p);
                    }
                }
                break;
            }
        }

        // Nested parameters come last because their types are extracted from the outer parameters
        // resolved above.
        for (IParameter p : nestedParameters) {
            // resolve according to outer parameters
            resolveNested(p);
            toCheck.add(p);
        }

        // Every parameter must satisfy its constraints, and every connection at its endpoints must
        // accept the types derived for the nodes.
        for (IParameter p : toCheck) {
            for (IType c : p.getConstraints()) {
                if (!c.isAssignableFrom(p.getType())) {
                    throw new TypeCheckException();
                }
            }
            for (IConnector c : p.getBoundEndpoints()) {
                // The endpoint's type as derived for its node must still fit its declared base
                // type.
                IType t = TypeSupport.deriveType(c.getBaseType(), c.getNode());
                if (!c.getBaseType().isAssignableFrom(t)) {
                    throw new TypeCheckException();
                }
                for (IConnector r : c.getConnectedEndpoints()) {
                    IType rt = TypeSupport.deriveType(r.getBaseType(), r.getNode());
                    // An IN remote receives from c, so it must accept t. An OUT remote feeds c, so
                    // t must accept its type.
                    if (r.getDirection() == IConnectorType.Direction.IN) {
                        if (!rt.isAssignableFrom(t)) {
                            throw new TypeCheckException();
                        }
                    }
                    else {
                        if (!t.isAssignableFrom(rt)) {
                            throw new TypeCheckException();
                        }
                    }

                }

            }
        }
    }

    /**
     * The parameter takes the common ancestor of the types extracted from each of its outer
     * parameters.
     */
    private static void resolveNested(IParameter p) throws TypeCheckException {
        List<IType> candidates = new ArrayList<>();
        for (IParameter o : p.getOuterParameters()) {
            candidates.add(TypeSupport.extractParameter(o.getType(), o, p));
        }

        p.setType(TypeSupport.getCommonAncestor(candidates));
    }

    /**
     * Concrete remote base types are recorded directly. Remotes whose base types still contain
     * parameters are first checked for compatibility with the data direction and then walked
     * further by traverseRemote.
     */
    private static void traverseEndpoint(IConnector current, ParameterResolver presolver, Set<IConnector> visited, IParameter target, TypeTracker nestedTypes) throws TypeCheckException {
        // visited holds only the connectors on the current path; the finally block removes this
        // one again, so another path may reach it.
        visited.add(current);
        try {
            if (!current.isConnected()) {
               return;
            }
            for (IConnector remote : current.getConnectedEndpoints()) {
                if (TypeSupport.isUnbound(remote.getBaseType())) {
                    // check for compatibility
                    if (current.getDirection() == IConnectorType.Direction.IN) {
                        // remote is OUT
                        if (remote.getBaseType() instanceof IParameter) {
                            // An unresolved remote parameter must accept the local base type; a
                            // resolved one must yield a type the local base accepts.
                            if (!((IParameter) remote.getBaseType()).isResolved()) {
                                // if the parameter is not yet resolved make sure that unbound parameters are on the same side
                                if (!remote.getBaseType().isAssignableFrom(current.getBaseType())) {
                                    throw new TypeCheckException();
                                }
                            }
                            else {
                                // otherwise both have to be compatible
                                if (!current.getBaseType().isAssignableFrom(((IParameter) remote.getBaseType()).getType())) {
                                    throw new TypeCheckException();
                                }
                            }
                        }
                        else if (!current.getBaseType().isAssignableFrom(remote.getBaseType())) {
                            throw new TypeCheckException();
                        }
                    }
                    else if (current.getDirection() == IConnectorType.Direction.OUT) {
                        // remote is IN
                        if (current.getBaseType() instanceof IParameter) {
                            if (!((IParameter) current.getBaseType()).isResolved()) {
                                if (!current.getBaseType().isAssignableFrom(remote.getBaseType())) {
                                    throw new TypeCheckException();
                                }
                            }
                            else {
                                if (!remote.getBaseType().isAssignableFrom(((IParameter) current.getBaseType()).getType())) {
                                    throw new TypeCheckException();
                                }
                            }
                        }
                        else if (!remote.getBaseType().isAssignableFrom(current.getBaseType())) {
                            throw new TypeCheckException();
                        }
                    }

                    // The remote's base type still contains parameters, so its bound parameters
                    // are explored next.
                    traverseRemote(remote, presolver, visited, nestedTypes);
                }
                else {
                    // A remote OUT feeds this endpoint, so its type counts as input; a remote IN
                    // counts as output. The tracker maps the type back to the target parameter.
                    presolver.addType(nestedTypes.resolve(remote.getBaseType()), remote.getDirection() == IConnectorType.Direction.OUT);
                }
            }
        }
        finally {
            visited.remove(current);
        }
    }

    /**
     * Walks p's connected endpoints and, through ParamToOuter steps, its outer parameters. Returns
     * true if any endpoint whose base type contains p at p's position was walked.
     */
    private static boolean traverseParameter(IParameter p, ParameterResolver presolver, Set<IConnector> visited, TypeTracker nestedTypes) throws TypeCheckException {
        boolean traversedEP = false;
        for(IConnector c : p.getBoundEndpoints()) {
            // Connectors on the path are skipped, except p's sole non-IN endpoint while it still
            // has remote ends off the path.
            if (!c.isConnected() || (visited.contains(c) && !isSingleConnectorWithUnvisitedRemoteEnds(c, p, visited))) {
                continue;
            }
            try {
                // Types found beyond c are converted back into p's type by this step.
                nestedTypes.push(new ConnectorToParam(c, p));
                // Only endpoints whose base type contains p at p's position carry information
                // about p.
                if (c.getBaseType().containsParameter(p.getPosition(), true)) {
                    traversedEP = true;
                    traverseEndpoint(c, presolver, visited, p, nestedTypes);
                }
            }
            catch (TypeCheckException ex) {
                // endpoint could be incompatible due to tracked inner types...
                if (c.getDirection() != IConnectorType.Direction.OUT) {
                    // FIXME: OK still?
                    throw ex;
                }
            }
            finally {
                // Popping in finally keeps the tracker aligned with the recursion, whether the
                // conflict is rethrown or, for an OUT connector, dropped.
                nestedTypes.pop();
            }
        }
        for (IParameter outer : p.getOuterParameters()) {
            try {
                nestedTypes.push(new ParamToOuter(p, outer));
                // addDependency throws for a parameter the resolver already holds, so only other
                // outer parameters become dependencies.
                if (!presolver.hasParameter(outer)) {
                    presolver.addDependency(outer);
                }
                // Outer parameters are walked only when no endpoint of p was walked, since they
                // are then the only source of information.
                if (!traversedEP) {
                    traverseParameter(outer, presolver, visited, nestedTypes);
                }
            }
            finally {
                nestedTypes.pop();
            }
        }
        return traversedEP;
    }

    /**
     * If all of the connector's bound parameters are resolved, it contributes its derived type.
     * Otherwise each unresolved bound parameter is explored recursively.
     */
    private static void traverseRemote(IConnector current, ParameterResolver presolver, Set<IConnector> visited, TypeTracker nestedTypes) throws TypeCheckException {
        visited.add(current);

        try {
            if (allParametersResolved(current)) {
                presolver.addType(nestedTypes.resolve(TypeSupport.deriveType(current.getBaseType(), current.getNode())), current.getDirection() == IConnectorType.Direction.OUT);
            }
            else {
                // recurse into unresolved parameters
                for (IParameter p : current.getBoundParameters()) {
                    try {
                        // Converts the parameter's type into this connector's type before the
                        // older steps map it back to the target.
                        nestedTypes.push(new ParamToConnector(current, p));
                        if (!p.isResolved()) {
                            // next parameter
                            if (!traverseParameter(p, presolver, visited, nestedTypes)) {
                                // no more parameter endpoints, hit a base type
                                try {
                                    // With no endpoint walked, the connector's own base type is
                                    // recorded, passed through both connector steps before the
                                    // older ones.
                                    nestedTypes.push(new ConnectorToParam(current, p));
                                    presolver.addType(nestedTypes.resolve(current.getBaseType()), current.getDirection() == IConnectorType.Direction.OUT);
                                }
                                finally {
                                    nestedTypes.pop();
                                }
                            }
                        }
                        else {
                            presolver.addType(nestedTypes.resolve(p.getType()), current.getDirection() == IConnectorType.Direction.OUT);
                        }
                    }
                    finally {
                        nestedTypes.pop();
                    }
                }
            }
        }
        finally {
            visited.remove(current);
        }
    }

   /**
    * Also true for a connector without bound parameters.
    */
   private static boolean allParametersResolved(IConnector c) {
        for (IParameter p : c.getBoundParameters()) {
            if (!p.isResolved()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A visited connector may be walked again only if it is not IN, is p's only endpoint, and has
     * a remote end off the current path.
     */
    private static boolean isSingleConnectorWithUnvisitedRemoteEnds(IConnector c, IParameter p, Set<IConnector> visited) {
        if (c.getDirection() == IConnectorType.Direction.IN) {
            // no IN parameter gives a type
            return false;
        }
        if (p.getBoundEndpoints().size() != 1) {
            // multiple OUT endpoints merge into one type
            return false;
        }
        // search for unvisited remote endpoints
        for(IConnector remote : c.getConnectedEndpoints()) {
            if (!visited.contains(remote)) {
                return true;
            }
        }
        // all endpoints visited, use type
        return false;
    }
}
