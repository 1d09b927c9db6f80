/*
 * Coroutine context entry that identifies itself through its context key.
 */
package coroutines2;

public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
