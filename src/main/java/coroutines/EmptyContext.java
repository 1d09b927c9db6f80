/*
 * A singleton context element that serves as its own key, so one object both probes a context for
 * itself and extends a context with itself.
 */
package coroutines;

import reflection.SerializerFactory;
import coroutines2.ContextElement;
import coroutinecontext.ContextKey;
import coroutines2.CoroutineContext;
import functions.Operation;

public final class EmptyContext implements ContextElement, ContextKey {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Object fold(Object obj, Operation operation) {
        // Folding visits this single element once, passing the accumulator and itself.
        return operation.invoke(obj, this);
    }

    @Override
    public final ContextElement get(ContextKey contextKey) {
        // Lookup, removal and combining go to the shared SerializerFactory helpers, with this
        // object as the element.
        return SerializerFactory.getElement(this, contextKey);
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey contextKey) {
        return SerializerFactory.minusKey(this, contextKey);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return SerializerFactory.plusContext(this, coroutineContext);
    }
}
