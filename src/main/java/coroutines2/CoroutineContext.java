/*
 * Context contract for folding over entries, looking up or removing an entry by key, and combining
 * with another context.
 */
package coroutines2;

import functions.BinaryFunction;

public interface CoroutineContext {
    Object fold(Object initial, BinaryFunction operation);

    ContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
