package de.telvatix.conveyordesigner.datamodel.utils;

import de.telvatix.conveyordesigner.datamodel.definition.IConcreteType;
import de.telvatix.conveyordesigner.datamodel.definition.IDataType;
import de.telvatix.conveyordesigner.datamodel.definition.ITypeParameter;
import de.telvatix.conveyordesigner.datamodel.typeresolver.TypeCheckException;
import de.telvatix.conveyordesigner.datamodel.workflow.IComplexType;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that build, compare, widen, narrow and merge workflow types. All methods are
 * stateless and the class cannot be instantiated.
 */
public final class TypeSupport {

    private TypeSupport() {
    }

    /**
     * Entry point that gives each call its own memo map, so instances are shared only within one
     * created type tree, never across calls.
     */
    public static IType createType(final IDataType template, final INode node, final GenericType parent, final boolean nestParameters) {
        final Map<IDataType, IType> created = new HashMap<>();
        return createType(template, node, parent, nestParameters, created);
    }

    /**
     * The memo map is keyed by template. A template reached twice, for example as a base of two
     * different types, yields the same IType instance within one call.
     */
    private static IType createType(final IDataType template, final INode node, final GenericType parent, final boolean nestParameters, final Map<IDataType, IType> created) {
        // Type parameters are never memoized. They resolve to the enclosing generic type's
        // parameter at the same index, or to the node's type parameter when there is no enclosing
        // generic type.
        if (template instanceof ITypeParameter) {
            if (parent != null) {
                return parent.getParameters().get(((ITypeParameter) template).getIndex());
            } else {
                return node.getTypeParameter(((ITypeParameter) template).getIndex());
            }
        } else {
            // Concrete types are stored in the map before their bases are built, so a base chain
            // that leads back to a template under construction returns the partly built instance
            // instead of recursing without end.
            if (created.containsKey(template)) {
                return created.get(template);
            } else {
                final IConcreteType ct = (IConcreteType) template;
                // A concrete template with at least one parameter becomes a GenericType; one with
                // none becomes a FixedType.
                if (ct.getParameters().size() > 0) {
                    if (nestParameters) {
                        // nest parameters of generic types
                        return createGenericType(ct, node, parent, nestParameters, created);
                    } else {
                        // don't nest the parameters of generic types
                        return createGenericType(ct, node, null, nestParameters, created);
                    }
                } else {
                    return createFixedType(ct, node, nestParameters, created);
                }
            }
        }
    }

    /**
     * Bases of a fixed type get no parent, so any type parameter inside them resolves against the
     * node.
     */
    private static IType createFixedType(final IConcreteType ct, final INode node, final boolean nestParameters, final Map<IDataType, IType> created) {
        final FixedType newType = new FixedType(ct.getName());
        // Registered before the bases are built; see the memo rule above.
        created.put(ct, newType);
        final List<IType> bases = new ArrayList<>();
        for (IDataType baseTemplate : ct.getBaseClasses()) {
            bases.add(createType(baseTemplate, node, null, nestParameters, created));
        }
        newType.setBaseType(bases);
        return newType;
    }

    /**
     * Parameters of the new type resolve against the outer parent (or the node). Its bases resolve
     * against the new type itself. For example, a template List<T> with base Collection<T> gives a
     * base whose T is the same IType as List's first parameter.
     */
    private static IType createGenericType(final IConcreteType ct, final INode node, final GenericType parent, final boolean nestParameters, final Map<IDataType, IType> created) {
        final GenericType newType = new GenericType(ct.getName());
        created.put(ct, newType);
        final List<IType> parameters = new ArrayList<>();
        for (IDataType paramTemplate : ct.getParameters()) {
            // Nesting is switched off for the parameters themselves, so a generic type used as an
            // argument does not get the outer type as its parent.
            parameters.add(createType(paramTemplate, node, parent, false, created));
        }
        // Must happen before the bases are built, because the base loop resolves type parameters
        // through newType.getParameters().
        newType.setParameters(parameters);
        final List<IType> bases = new ArrayList<>();
        for (IDataType baseTemplate : ct.getBaseClasses()) {
            bases.add(createType(baseTemplate, node, newType, nestParameters, created));
        }
        newType.setBaseType(bases);
        return newType;
    }

    /**
     * Rebuilds the type with every IParameter replaced by its bound type. Complex types are always
     * rebuilt as new instances, even when nothing changes. Other types are returned as they are.
     */
    public static IType deriveType(final IType template, final INode node) throws TypeCheckException {
        if (template instanceof IParameter) {
            // substitute the parameter
            return ((IParameter) template).getType();
        } else if (template instanceof IComplexType) {
            final IComplexType ct = (IComplexType) template;
            final List<IType> bases = new ArrayList<>();
            for (IType baseType : ct.getBaseTypes()) {
                bases.add(deriveType(baseType, node));
            }
            final List<IType> parameters = new ArrayList<>();
            for (IType paramType : ct.getParameters()) {
                parameters.add(deriveType(paramType, node));
            }
            // A complex type whose derived parameter list is empty becomes a FixedType; otherwise
            // it becomes a GenericType.
            if (parameters.isEmpty()) {
                final FixedType newType = new FixedType(ct.getName());
                newType.setBaseType(bases);
                return newType;
            } else {
                final GenericType newType = new GenericType(ct.getName());
                newType.setBaseType(bases);
                newType.setParameters(parameters);
                return newType;
            }
        } else {
            return template;
        }
    }

    /**
     * Check if two types are the same, this includes that for complex types the
     * parameters must be identical.
     *
     * @return True, if they are the same, false otherwise
     */
    public static boolean isSameType(final IType first, final IType second) {
        // Reference equality is the fast path; it is also the only way two instances with the same
        // name count as equal when they are of different classes.
        if (first == second) {
            return true;
        }
        // The runtime classes must match, so a FixedType and a GenericType with the same name are
        // never the same type.
        if (first.getClass().equals(second.getClass())) {
            // Parameters are compared by node identity and position, not by name or constraints.
            if (first instanceof IParameter && second instanceof IParameter) {
                // two type parameters, their node and position must be the same
                return (((IParameter) first).getNode() == ((IParameter) second).getNode())
                        && (((IParameter) first).getPosition() == ((IParameter) second).getPosition());
            } else if (first instanceof IComplexType && second instanceof IComplexType) {
                // Base types are not compared. Two complex types are the same when their name,
                // parameter count and each parameter, compared recursively, match.
                if (!first.getName().equals(second.getName())) {
                    return false;
                }
                if (((IComplexType) first).getParameters().size() != ((IComplexType) second).getParameters().size()) {
                    return false;
                }
                for (int i = 0; i < ((IComplexType) first).getParameters().size(); i++) {
                    // compare the subtypes
                    if (!isSameType(((IComplexType) first).getParameters().get(i), ((IComplexType) second).getParameters().get(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                // All other types are equal by name alone.
                return first.getName().equals(second.getName());
            }
        } else {
            return false;
        }
    }

    /**
     * Find a common ancestor type of the two types. First, we check if the
     * types are the same, then we check if one of them is a type parameter and
     * the other a concrete type, then we check if one of the types is a data
     * interface, then we check if one type is a direct ancestor. Then we check
     * which direct base classes both types have in common.
     *
     * @param first First type
     * @param second Second type
     * @return The derived, common ancestor type.
     */
    public static IType getCommonAncestor(final IType first, final IType second) {
        //if one type is a complex type and the other one is the base type
        //without the parameters then we take the base type since this one
        //contains everything that is common
        if (second instanceof IComplexType && ((IComplexType) second).hasUnboundParameters()
                && first.isAssignableFrom(second)) {
            // The order of these checks decides the result. A complex type that still has unbound
            // parameters yields to a plain type that accepts it. Only after that are identity,
            // parameters and data interfaces considered.
            return first;
        } else if (first instanceof IComplexType && ((IComplexType) first).hasUnboundParameters()
                && second.isAssignableFrom(first)) {
            return second;
        } else if (first instanceof IComplexType && ((IComplexType) first).hasUnboundParameters()
                && first.isAssignableFrom(second)) {
            // Here first is a partly unbound complex type that accepts second, so the more
            // specific second is returned.
            return second;
        } else if (isSameType(first, second)) {
            return first;
        } else if (first instanceof IParameter) {
            // A type parameter adds no constraint here, so the other type is the common one.
            return second;
        } else if (second instanceof IParameter) {
            return first;
        } else // if the types are a data interface
         if (isDataInterface(first)) {
                // A data interface (a non-parameter type with no bases) is returned as the common
                // type without checking whether the other type derives from it.
                return first;
            } else if (isDataInterface(second)) {
                return second;
            } // one type is a direct ancestor of the other one
            else {
                // If one type lists the other as a direct base, that base is the ancestor. Only
                // direct bases are checked at this step.
                for (IType b : first.getBaseTypes()) {
                    if (isSameType(b, second)) {
                        return second;
                    }
                }
                for (IType b : second.getBaseTypes()) {
                    if (isSameType(b, first)) {
                        return first;
                    }
                }

                // collect the common direct base classes; if there is more than
                // one, eliminate all base classes that are themselves ancestors
                // of other base classes
                final List<IType> commonBases = new ArrayList<>();
                // Every pair of equal direct bases is collected, so the same base can appear more
                // than once.
                for (IType fb : first.getBaseTypes()) {
                    for (IType sb : second.getBaseTypes()) {
                        if (isSameType(fb, sb)) {
                            commonBases.add(fb);
                        }
                    }
                }
                // Drops each common base that is assignable from another, keeping only the most
                // derived ones. For example, with common bases A and B where A is assignable from
                // B, only B stays. The arrays are copies, so removing while looping is allowed.
                for (IType a : commonBases.toArray(new IType[0])) {
                    for (IType b : commonBases.toArray(new IType[0])) {
                        if (a != b) {
                            if (a.isAssignableFrom(b)) {
                                commonBases.remove(a);
                                break;
                            }
                        }
                    }
                }

                // Reaching this point with no shared direct base throws instead of returning null,
                // so callers that test for null never see this case.
                if (commonBases.isEmpty()) {
                    throw new RuntimeException("Error in common ancestor method, all types should have a common ancestor!");
                } else if (commonBases.size() == 1) {
                    return commonBases.get(0);
                } // multiple common base types
                else {
                    return moreDerivedType(commonBases);
                }
            }
    }

    /**
     * Find the most derived type among the list of types.
     */
    private static IType moreDerivedType(final List<IType> types) {
        // first, remove fully inherited basetypes
        final Map<IType, Set<String>> baseNames = new HashMap<>();
        // Base names are keyed by full name, including generic arguments, so List<Int> and
        // List<Float> count as different bases.
        for (IType t : types) {
            final Set<String> bs = new HashSet<>();
            for (IType b : t.getBaseTypes()) {
                bs.add(getFullName(b));
            }

            baseNames.put(t, bs);
        }
        // Any base name held by more than one type is removed from all of them, leaving only each
        // type's own bases. For example, A {X,Y,Z} and B {X,W} become A {Y,Z} and B {W}.
        for (IType t : types) {
            for (String b : baseNames.get(t).toArray(new String[0])) {
                boolean inOthers = false;
                for (IType u : types) {
                    if (u != t && baseNames.get(u).contains(b)) {
                        inOthers = true;
                        baseNames.get(u).remove(b);
                    }
                }
                if (inOthers) {
                    baseNames.get(t).remove(b);
                }
            }
        }
        // take the type with the most basetypes
        final Iterator<IType> tIt = baseNames.keySet().iterator();
        // The type with the most remaining bases wins (A in the example). On a tie, the key the
        // HashMap yields first is kept, so the result does not depend on the list order.
        IType most = tIt.next();
        int count = baseNames.get(most).size();
        while (tIt.hasNext()) {
            IType t = tIt.next();
            if (baseNames.get(t).size() > count) {
                most = t;
                count = baseNames.get(t).size();
            }
        }
        return most;
    }

    /**
     * Find a common ancestor type for all types in the given list
     *
     * @param types List of types
     * @return Common ancestor type or null if there is no common ancestor
     */
    public static IType getCommonAncestor(final Collection<IType> types) {
        // An empty collection gives null, and a single element is returned as it is, even when it
        // is a parameter.
        if (types.isEmpty()) {
            return null;
        } else if (types.size() == 1) {
            return types.iterator().next();
        } else // multiple types
        {
            // filter out all parameters and find ancestors of all the data types
            final List<IType> concrete = new ArrayList<>();
            final Set<IParameter> parameters = new HashSet<>();
            // Parameters are held in a HashSet, so duplicates are checked only once.
            for (IType t : types) {
                if (t instanceof IParameter) {
                    parameters.add((IParameter) t);
                } else {
                    concrete.add(t);
                }
            }
            // With only parameters there is nothing concrete to pick, so the result is null rather
            // than one of the parameters.
            if (concrete.isEmpty()) {
                // no concrete type, no parameters should be used
                return null;
            } else {
                IType result;
                if (concrete.size() == 1) {
                    // single concrete type
                    result = concrete.get(0);
                } else {
                    // fold the concrete types to their common ancestor
                    result = concrete.get(0);
                    // Folds from left to right. For example, with C and D both having base B, and
                    // E having base B too, the steps are C,D → B, then B,E → B.
                    for (int i = 1; i < concrete.size(); i++) {
                        result = getCommonAncestor(result, concrete.get(i));
                    }
                }

                if (!parameters.isEmpty()) {
                    // Every constraint of every parameter must accept the folded type. A single
                    // failure makes the whole result null.
                    for (IParameter p : parameters) {
                        // check if the parameter can be satisfied by the concrete type
                        for (IType c : p.getConstraints()) {
                            if (!c.isAssignableFrom(result)) {
                                return null;
                            }
                        }
                    }
                }
                return result;
            }
        }
    }

    /**
     * @return Recursively generated name of the datatype including generic
     * parameters
     */
    public static String getFullName(final IType dataType) {
        // Builds names such as Map<String,List<Int>> recursively. This string is used as a set key
        // in moreDerivedType.
        if (dataType instanceof IComplexType) {
            final StringBuilder sb = new StringBuilder();
            sb.append(dataType.getName());
            sb.append('<');
            for (IType p : ((IComplexType) dataType).getParameters()) {
                sb.append(getFullName(p));
                sb.append(',');
            }
            // Turns the trailing comma into the closing bracket, for example "Pair<A,B," becomes
            // "Pair<A,B>".
            sb.replace(sb.length() - 1, sb.length(), ">");
            return sb.toString();
        } else {
            return dataType.getName();
        }
    }

    /**
     * A data interface is any non-parameter type with no base types.
     */
    public static boolean isDataInterface(final IType type) {
        return !(type instanceof IParameter) && type.getBaseTypes().isEmpty();
    }

    /**
     * Try to extract the definition of the parameter out of the current type.
     * The current type must play the given template, if it's a complex type,
     * then for the parameter places of the template we extract the template out
     * of the complex type. At type parameter places of the template, we resolve
     * the constraint types of the parameter, and if they match the current type
     * we return the current type.
     *
     * @param type The current type
     * @param template The template, which the provided type must match
     * @param target The type parameter, which we want to extrapolate
     * @return The result of the extrapolation
     */
    public static IType extractParameter(final IType type, final IType template, final IParameter target) {
        // The public form always checks constraints and is also what the base-type loop below
        // calls again.
        return extractParameterImpl(type, template, target, true);
    }

    /**
     * The search is depth first and returns the first non-null match. Parameters match the target
     * by node identity and position; constraints are searched by position only.
     */
    private static IType extractParameterImpl(final IType type, final IType template, final IParameter target, final boolean checkConstraints) {
        // A null type ends the search with null, which also covers insertTypes being given a null
        // derived type.
        if (type == null) {
            // no resolution possible here
            return null;
        } else if (template instanceof IParameter) {
            // resolve if this is the target, if the constraints apply
            final IParameter tp = (IParameter) template;
            // Example: with type List<Int>, template List<T> and target T, the complex branch
            // below reaches this point with Int against T and returns Int.
            if ((tp.getNode() == target.getNode())
                    && (tp.getPosition() == target.getPosition())) {
                // here we found a possible resolution for the parameter
                if (type == tp) {
                    // don't check constraints on itself
                } else {
                    // check all constraints
                    for (IType constraint : tp.getConstraints()) {
                        if (!constraint.isAssignableFrom(type)) {
                            // besides this type there might be other "better" fits
                            return null;
                        }
                    }
                }

                // A parameter that is already bound yields its bound type, not the parameter
                // itself.
                if (type instanceof IParameter && ((IParameter) type).isResolved()) {
                    return ((IParameter) type).getType();
                } else {
                    return type;
                }
            } else if (checkConstraints) {
                // a type parameter, we resolve the constraints, this may be parameters again
                for (IType constraint : ((IParameter) template).getConstraints()) {
                    // If the template slot holds a different parameter, the target may still
                    // appear inside that parameter's constraints, so those are searched with the
                    // same type.
                    if (constraint.containsParameter(target.getPosition())) {
                        // resolve
                        final IType t = extractParameterImpl(type, constraint, target, true);
                        if (t != null) {
                            return t;
                        }
                    }
                }
            }
        } else if (type instanceof IParameter) {
            // When the type is an unbound parameter, its constraints stand in for it. This branch
            // returns without trying base types, because a parameter has none to offer.
            for (IType constraint : ((IParameter) type).getConstraints()) {
                if (constraint.containsParameter(target.getPosition())) {
                    // resolve
                    final IType t = extractParameterImpl(constraint, template, target, true);
                    if (t != null) {
                        return t;
                    }
                }
            }
            // no resolution possible here
            return null;
        } else if (type instanceof IComplexType) {
            final IComplexType dt = (IComplexType) type;

            // The parallel descent only happens when name and arity match. Otherwise only the base
            // types below are tried.
            if (template instanceof IComplexType
                    && dt.getParameters().size() == ((IComplexType) template).getParameters().size()
                    && dt.getName().equals(template.getName())) {
                // now check recursively
                for (int i = 0; i < dt.getParameters().size(); i++) {
                    // Arguments are matched slot by slot; the first slot that yields a resolution
                    // wins.
                    final IType sub = extractParameterImpl(dt.getParameters().get(i),
                            ((IComplexType) template).getParameters().get(i),
                            target, true);
                    if (sub != null) {
                        // found a possible sub type
                        return sub;
                    }
                }
            }
        }

        // also try all base types of the current type
        for (IType t : type.getBaseTypes()) {
            // No match at this level, so each base type is tried against the same template. For
            // example, an IntList with base List<Int> resolves T from the base.
            IType base = extractParameter(t, template, target);
            if (base != null) {
                return base;
            }
        }
        return null;
    }

    /**
     * Check if the type contains unbound parameters (including derived types)
     *
     * @param type The type to check
     * @return True, if it contains unbound parameters, false if it contains no
     * parameters and no parameter was resolved.
     */
    public static boolean isUnbound(final IType type) {
        // Only the top level and the direct parameters are inspected, through
        // hasUnboundParameters; base types are not.
        if (type instanceof IParameter) {
            return true;
        } else if (type instanceof IComplexType) {
            return ((IComplexType) type).hasUnboundParameters();
        } else {
            return false;
        }
    }

    /**
     * Keeps the most concrete types and drops those another entry specialises. Parameters are
     * never removed, and the input order decides which index is i and which is j.
     */
    public static List<IType> filterBaseTypes(final Collection<IType> types) {
        final List<IType> result = new ArrayList<>(types);
        int i = 1;
        while (i < result.size()) {
            final IType t = result.get(i);
            // Parameters are skipped both as i and as j, so they always survive.
            if (t instanceof IParameter) {
                i++;
                continue;
            }

            for (int j = 0; j < i; j++) {
                if (i == j) {
                    continue;
                }
                if (result.get(j) instanceof IParameter) {
                    continue;
                }
                // firstC is the later entry and secondC an earlier one.
                final IType firstC = result.get(i);
                final IType secondC = result.get(j);
                // first check, if again the less concrete is in the results, remove in that case
                if (firstC.isAssignableFrom(secondC)) {
                    if (secondC.isAssignableFrom(firstC)) {
                        // remove the weaker one to ensure that a parameter
                        // always wins if both may be used
                        if (isUnbound(firstC)) {
                            // When both are assignable to each other, the unbound one is removed.
                            result.remove(i);
                            i--;
                        } else {
                            result.remove(j);
                            // Removing an earlier index shifts every later entry, so the scan
                            // restarts. The i++ below makes it resume at index 1.
                            i = 0;
                        }
                        break;
                    } else {
                        // the first type is less concrete, remove
                        result.remove(i);
                        // Cancels the i++ below so the entry that moved into slot i is checked
                        // next.
                        i--;
                        break;
                    }
                } else if (secondC.isAssignableFrom(firstC)) {
                    // remove the second type (as it is less concrete)
                    result.remove(j);
                    // start from the beginning again, as we removed j
                    i = 0;
                    break;
                }
            }

            // Index 0 is never the i-side of a pair; it is only compared as j.
            i++;
        }
        return result;
    }

    /**
     * Among complex types with the same name, only those with the fewest unbound direct parameters
     * are kept. Ties keep both. Non-complex types are always added.
     */
    public static Set<IType> filterLessConcreteTypes(final Collection<IType> types) {
        final Set<IType> results = new HashSet<>();
        for (IType t : types) {
            if (!(t instanceof IComplexType)) {
                results.add(t);
            } else {
                // check if there is already a result with the same name, in this case check the number of unbound parameters
                boolean add = true;
                for (IType r : results.toArray(new IType[0])) {
                    // Compared against a copy of the results, because entries may be removed
                    // inside the loop.
                    if (r.getName().equals(t.getName())) {
                        // check how many parameters are unbound
                        if (countUnboundParameters((IComplexType) r) < countUnboundParameters((IComplexType) t)) {
                            // r is more concrete, do not add t
                            add = false;
                        } else if (countUnboundParameters((IComplexType) r) != countUnboundParameters((IComplexType) t)) {
                            // this one is more concrete
                            results.remove(r);
                        }
                    }
                }
                if (add) {
                    results.add(t);
                }
            }
        }
        return results;
    }

    /**
     * Counts how many direct parameters of the type are unbound
     *
     * @return The number of unbound parameters
     */
    public static int countUnboundParameters(final IComplexType t) {
        // Counts only direct parameters that are IParameter, so Pair<T, List<U>> counts 1; the U
        // nested in List is not counted.
        int count = 0;
        for (IType p : t.getParameters()) {
            if (p instanceof IParameter) {
                count++;
            }
        }
        return count;
    }

    /**
     * Check if this type is the base type of the other.
     *
     * @return True if the right hand type is a child of the left hand type.
     */
    public static boolean isBaseOf(final IType lhs, final IType rhs) {
        // Strict check: types assignable both ways, such as equal types, are not bases of each
        // other.
        return lhs.isAssignableFrom(rhs)
                && !rhs.isAssignableFrom(lhs);
    }

    /**
     * Merges partial types to their most derived type
     *
     * @param types The complex types to merge, if they are complex. All other
     * types remain the same.
     * @return The set of important types in this data output.
     */
    public static Set<IType> mergeComplexTypesToMostDerived(final Collection<IType> types) throws TypeCheckException {
        // The result is a HashSet, so its iteration order, and with it which existing entry a type
        // merges into, does not follow the input order.
        final Set<IType> result = new HashSet<>();

        // remove type arguments, which can be a subtype of another type argument used here
        for (final IType t : types) {
            if (t instanceof IParameter) {
                result.add(t);
            } else if (t instanceof IComplexType) {
                // check for each complex type if we find another type to merge it with
                IType other = null;
                for (IType o : result) {
                    // A direct name match ends the search. A match on a base name only ends the
                    // inner loop, so a later result entry can still replace it.
                    if (o.getName().equals(t.getName())) {
                        other = o;
                        break;
                    } else {
                        for (IType b : o.getBaseTypes()) {
                            if (b.getName().equals(t.getName())) {
                                other = o;
                                break;
                            }
                        }
                    }
                }

                // The merged type replaces the old entry; only types that do not merge stay side
                // by side.
                if (other != null) {
                    IType merged = TypeSupport.mergeTwoTypesToMostDerived(t, other);
                    if (merged != null) {
                        // types did merge, replace the old one
                        result.remove(other);
                        result.add(merged);
                    } else {
                        result.add(t);
                    }
                } else {
                    result.add(t);
                }
            } else {
                // now check for complex types among the base types
                boolean hasParameters = false;
                for (IType b : t.getBaseTypes()) {
                    if (b instanceof IComplexType) {
                        hasParameters = true;
                        break;
                    }
                }
                if (!hasParameters) {
                    // we can just add it to the result
                    result.add(t);
                } else {
                    boolean dontAdd = false;
                    // check if we have a common base type
                    for (IType b : t.getBaseTypes()) {
                        for (IType other : result.toArray(new IType[0])) {
                            IType merged = mergeTwoTypesToMostDerived(t, other);
                            if (merged != null) {
                                // merged correctly into another new type
                                if (TypeSupport.isSameType(t, merged)) {
                                    // this type is the more derived one, remove the other one
                                    result.remove(other);
                                } else if (TypeSupport.isSameType(other, merged)) {
                                    // other type is more derived, do not add t
                                    dontAdd = true;
                                }
                            }
                        }
                    }
                    if (!dontAdd) {
                        result.add(t);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Merge two types to the most derived type possible. This flattens the
     * types. E.g. IParameter<int> and Parameter<T> becomes Parameter<int>
     * Parameter<Parameter<T1,T2>, T3> and Parameter<Parameter<int,T2>, T4>
     * becomes Parameter<Parameter<int,T2>,T3>
     *
     * This rule is applied recursively.
     *
     * @param first First type
     * @param second Second type
     * @return The two types are assignable, the merged more derived type, or
     * null if the two types are entirely different
     * @throws TypeCheckException
     */
    public static IType mergeTwoTypesToMostDerived(final IType first, final IType second) throws TypeCheckException {
        // Two types with the same name that are not the same type are cast to IComplexType.
        // Same-named types that differ must therefore be complex, and second needs at least as
        // many parameters as first.
        if (first.getName().equals(second.getName())) {
            if (isSameType(first, second)) {
                return first;
            } else {
                // same name, fill up the unbound parameters
                IComplexType firstC = (IComplexType) first;
                // firstC is rebuilt in place as slots are filled. Each fillType call replaces
                // every reference-identical occurrence of that slot, including those inside its
                // bases.
                IComplexType secondC = (IComplexType) second;
                for (int i = 0; i < firstC.getParameters().size(); i++) {
                    final IType firstP = firstC.getParameters().get(i);
                    final IType secondP = secondC.getParameters().get(i);
                    if (firstP instanceof IParameter) {
                        if (secondP instanceof IParameter) {
                            // both unbound, they must be assignable to each other
                            if (!firstP.isAssignableFrom(secondP) || !secondP.isAssignableFrom(firstP)) {
                                return null;
                            }
                        } else {
                            // first parameter unbound, fill
                            firstC = (IComplexType) fillType(firstC, firstP, secondP);
                        }
                    } else {
                        // first parameter resolved, second not?
                        if (secondP instanceof IParameter) {
                            // do nothing, as secondP wants firstP to be there,
                            // since first is resolved already
                        } else {
                            // both resolved, must be the same
                            if (!isSameType(firstP, secondP)) {
                                if (firstP instanceof IComplexType && secondP instanceof IComplexType) {
                                    // check recursively
                                    IType merged = TypeSupport.mergeTwoTypesToMostDerived(firstP, secondP);
                                    if (merged != null) {
                                        // Example: Parameter<Parameter<T1,T2>,T3> and
                                        // Parameter<Parameter<int,T2>,T4> merge their first slot
                                        // recursively to Parameter<int,T2>. T3 is kept, because a
                                        // resolved or first-side parameter wins over the second's.
                                        firstC = (IComplexType) fillType(firstC, firstP, merged);
                                    } else {
                                        // no merged type - not possible to merge
                                        return null;
                                    }
                                } else if (firstP.isAssignableFrom(secondP)) {
                                    if (secondP.isAssignableFrom(firstP)) {
                                        // two base types, just the base class name being the same, keep first
                                    } else {
                                        // first is the base class, use second as it is more detailed
                                        firstC = (IComplexType) fillType(firstC, firstP, secondP);
                                    }
                                } else if (secondP.isAssignableFrom(firstP)) {
                                    // second is the base class, use first as it is more detailed
                                } else {
                                    // not matching, no merging possible
                                    return null;
                                }
                            }
                        }
                    }
                }
                return firstC;
            }
        } else {
            // With different names, one side must have a direct base named like the other. The
            // merge is done at that base, and its bindings are pushed back into the derived type.
            for (IType b : first.getBaseTypes()) {
                if (b.getName().equals(second.getName())) {
                    final IType newB = mergeTwoTypesToMostDerived(b, second);
                    // If merging added nothing to the base, the derived type already holds all the
                    // information and is returned unchanged.
                    if (newB != null && isSameType(newB, b)) {
                        return first;
                    } else {
                        return insertTypes(first, b, newB);
                    }
                }
            }

            // Mirror case: second derives from a type named like first.
            for (IType b : second.getBaseTypes()) {
                if (b.getName().equals(first.getName())) {
                    final IType newB = mergeTwoTypesToMostDerived(first, b);
                    if (newB != null && isSameType(newB, b)) {
                        return second;
                    } else {
                        return insertTypes(second, b, newB);
                    }
                }
            }

            return null;
        }
    }

    /**
     * Apply all type parameters of the target type to fill up the target, if
     * they can be found in the derived type with respect to the template type.
     */
    private static IType insertTypes(final IType target, final IType template, final IType derived) throws TypeCheckException {
        // for all type parameters in the target, try to apply them using the template
        if (target instanceof IComplexType && template instanceof IComplexType) {
            // Only unbound parameters of the target are filled. Each one is looked up in the
            // derived type through the template, and every fill creates a new instance.
            IComplexType targetC = (IComplexType) target;
            for (IType p : targetC.getParameters()) {
                if (p instanceof IParameter) {
                    // A null derived type leaves every parameter unbound, so the target comes back
                    // with nothing filled in.
                    final IType r = extractParameter(derived, template, (IParameter) p);
                    if (r != null) {
                        targetC = (IComplexType) fillType(targetC, p, r);
                    }
                }
            }
            // Returns null when either side is not complex; callers must treat that as "no merge".
            return targetC;
        } else {
            // parameters could not be applied
            return null;
        }
    }

    /**
     * Merges partial types to their common types
     *
     * @param types The complex types to merge, if they are complex. All other
     * types remain the same.
     * @return The set of important types in this data output.
     */
    public static Set<IType> mergeComplexTypesToCommonTypes(final Collection<IType> types) throws TypeCheckException {
        // The empty case returns an immutable set, while the other branches return a mutable
        // HashSet. Callers must not add to the result of an empty input.
        if (types.isEmpty()) {
            return Collections.emptySet();
        } else if (types.size() == 1) {
            return new HashSet<>(Collections.singleton(types.iterator().next()));
        } else if (types.size() == 2) {
            Iterator<IType> it = types.iterator();
            // get the common ancestor here
            IType merged = mergeTwoTypesToCommonTypes(it.next(), it.next());

            // When two types cannot be merged, both are kept rather than one being dropped.
            if (merged == null) {
                return new HashSet<>(types);
            } else {
                return new HashSet<>(Collections.singleton(merged));
            }
        } else {
            // remove type arguments, which can be a subtype of another type argument used here
            final Set<IType> result = new HashSet<>();
            for (final IType t : types) {
                if (t instanceof IParameter) {
                    result.add(t);
                } else if (t instanceof IComplexType) {
                    // check for each complex type if we find another type to merge it with
                    IType other = null;
                    for (IType o : result) {
                        if (o.getName().equals(t.getName())) {
                            other = o;
                            break;
                        } else {
                            for (IType b : o.getBaseTypes()) {
                                if (b.getName().equals(t.getName())) {
                                    other = o;
                                    break;
                                }
                            }
                        }
                    }

                    if (other != null) {
                        IType merged = mergeTwoTypesToCommonTypes(t, other);
                        if (merged != null) {
                            // types did merge, replace the old one
                            result.remove(other);
                            result.add(merged);
                        }
                    } else {
                        result.add(t);
                    }
                } else {
                    // now check for complex types among the base types
                    boolean hasParameters = false;
                    for (IType b : t.getBaseTypes()) {
                        if (b instanceof IComplexType) {
                            hasParameters = true;
                            break;
                        }
                    }
                    if (!hasParameters) {
                        // we can just add it to the result
                        result.add(t);
                    } else {
                        boolean dontAdd = false;
                        // check if we have a common base type
                        for (IType b : t.getBaseTypes()) {
                            for (IType other : result.toArray(new IType[0])) {
                                IType merged = mergeTwoTypesToCommonTypes(t, other);
                                if (merged != null) {
                                    // merged correctly into another new type
                                    if (TypeSupport.isSameType(t, merged)) {
                                        // this type is the more derived one, remove the other one
                                        result.remove(other);
                                    } else if (TypeSupport.isSameType(other, merged)) {
                                        // other type is more derived, do not add t
                                        dontAdd = true;
                                    }
                                }
                            }
                        }
                        if (!dontAdd) {
                            result.add(t);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Merge two types to the most common type possible. E.g. IArray<int> and
     * IArray<float> becomes IArray<INumber>, where INumber is the base type of
     * both int and float.
     *
     * @param first
     * @param second
     * @return
     * @throws TypeCheckException
     */
    public static IType mergeTwoTypesToCommonTypes(final IType first, final IType second) throws TypeCheckException {
        // A parameter on either side refuses the merge, because widening would lose its binding.
        if (first instanceof IParameter) {
            // cannot lose a resolved parameter
            return null;
        } else if (second instanceof IParameter) {
            // cannot lose a resolved parameter
            return null;
        }

        // The same cast precondition as in mergeTwoTypesToMostDerived applies here.
        if (first.getName().equals(second.getName())) {
            if (isSameType(first, second)) {
                return first;
            } else {
                // now inspect the parameters
                IComplexType firstC = (IComplexType) first;
                IComplexType secondC = (IComplexType) second;
                // Unlike the most-derived merge, each slot widens. A broader second argument
                // replaces the first, and unrelated arguments become their common ancestor.
                for (int i = 0; i < firstC.getParameters().size(); i++) {
                    final IType firstP = firstC.getParameters().get(i);
                    final IType secondP = secondC.getParameters().get(i);
                    if (firstP instanceof IParameter) {
                        if (secondP instanceof IParameter) {
                            // both unbound, they must be assignable to each other
                            if (!firstP.isAssignableFrom(secondP) || !secondP.isAssignableFrom(firstP)) {
                                return null;
                            }
                        } else {
                            // first parameter unbound, fill
                            firstC = (IComplexType) fillType(firstC, firstP, secondP);
                        }
                    } else {
                        // first parameter resolved, second not?
                        if (secondP instanceof IParameter) {
                            // do nothing, as secondP wants firstP to be there,
                            // since first is resolved already
                        } else {
                            // both resolved, must be the same
                            if (!isSameType(firstP, secondP)) {
                                if (firstP instanceof IComplexType && secondP instanceof IComplexType) {
                                    // check recursively
                                    IType merged = TypeSupport.mergeTwoTypesToCommonTypes(firstP, secondP);
                                    if (merged != null) {
                                        firstC = (IComplexType) fillType(firstC, firstP, merged);
                                    } else {
                                        // no merged type - not possible to merge
                                        return null;
                                    }
                                } else if (firstP.isAssignableFrom(secondP)) {
                                    if (secondP.isAssignableFrom(firstP)) {
                                        // two base types, just the name being the same, keep first
                                    } else {
                                        // first is the base class, keep first as the common type
                                    }
                                } else if (secondP.isAssignableFrom(firstP)) {
                                    // second is the base class, use second as the common type
                                    firstC = (IComplexType) fillType(firstC, firstP, secondP);
                                } else {
                                    // no base class, get the common ancestor
                                    IType common = getCommonAncestor(firstP, secondP);
                                    // getCommonAncestor throws rather than returning null when no
                                    // shared base exists, so that error propagates out of this
                                    // merge.
                                    if (common != null) {
                                        firstC = (IComplexType) fillType(firstC, firstP, common);
                                    } else {
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
                return firstC;
            }
        } else {
            // With different names, the result is the merged shared base rather than the derived
            // type. Merging therefore moves up the hierarchy.
            for (IType b : first.getBaseTypes()) {
                if (b.getName().equals(second.getName())) {
                    final IType newB = mergeTwoTypesToCommonTypes(b, second);
                    if (newB != null) {
                        return newB;
                    }
                }
            }
            for (IType b : second.getBaseTypes()) {
                if (b.getName().equals(first.getName())) {
                    final IType newB = mergeTwoTypesToCommonTypes(first, b);
                    if (newB != null) {
                        return newB;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Fill in the given value in the place of the parameter in the template
     * type.
     *
     * @param template The type with parameters
     * @param parameter The parameter to exchange
     * @param value The concrete type to fill it
     * @return The type with the value filled in
     */
    public static IType fillType(IType template, IType parameter, IType value) throws TypeCheckException {
        // A null value makes the result null, which fillType itself treats as "could not apply".
        if (value == null) {
            return null;
        } else if (template == parameter) {
            // Replacement is by reference identity. An equal but separate parameter instance is
            // not replaced.
            return value;
        } else if (template instanceof IComplexType) {
            // Complex types are always rebuilt, so callers get a new instance even when nothing
            // was replaced.
            final IComplexType ct = (IComplexType) template;
            final List<IType> bases = new ArrayList<>();
            for (IType baseType : ct.getBaseTypes()) {
                IType b = fillType(baseType, parameter, value);
                // A base that cannot be filled makes the whole result null.
                if (b == null) {
                    return null;
                } else {
                    bases.add(b);
                }
            }
            final List<IType> parameters = new ArrayList<>();
            for (IType paramType : ct.getParameters()) {
                IType p = fillType(paramType, parameter, value);
                // A parameter slot that cannot be filled keeps its original type, so a failure
                // here never makes the result null.
                if (p == null) {
                    parameters.add(paramType);
                } else {
                    parameters.add(p);
                }
            }
            // A complex type with an empty parameter list is rebuilt as a FixedType; otherwise as
            // a GenericType.
            if (parameters.isEmpty()) {
                final FixedType newType = new FixedType(ct.getName());
                newType.setBaseType(bases);
                return newType;
            } else {
                final GenericType newType = new GenericType(ct.getName());
                newType.setBaseType(bases);
                newType.setParameters(parameters);
                return newType;
            }
        } else if (template instanceof IParameter) {
            // if the parameter is not the same as the template one, we check if it is referenced by its constraints
            if (parameter instanceof IParameter) {
                // Another parameter is kept only if one of its constraints refers to the replaced
                // parameter's position. Otherwise null is returned, and at a base position that
                // makes the enclosing fill fail.
                for (IType c : ((IParameter) template).getConstraints()) {
                    if (c.containsParameter(((IParameter) parameter).getPosition())) {
                        // this template parameter applies, return it unchanged
                        return template;
                    }
                }
            }
            // cannot apply the template here for any reason
            return null;
        } else {
            // Fixed and other non-parameter types contain nothing to replace and are returned as
            // the same instance.
            return template;
        }
    }

}
