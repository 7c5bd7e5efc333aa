/*
 * Holds a stack of type steps that mirrors the current traversal path. Callers push before
 * descending and pop in finally blocks.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.workflow.IType;

import java.util.ArrayList;
import java.util.List;

public class TypeTracker {
    
    private final List<TypeStep> steps = new ArrayList<>();

    public void push(TypeStep step) {
        steps.add(step);
    }
    
    public void pop() {
        steps.remove(steps.size() - 1);
    }
    
    public IType resolve(IType current) throws TypeCheckException {
        // Steps apply from newest to oldest: with steps [A, B], resolve returns
        // A.apply(B.apply(current)).
        for (int i = steps.size() - 1; i >= 0; --i) {
            current = steps.get(i).apply(current);
        }
        return current;
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }

}
