/*
 * Context element that wraps continuations and later releases wrapped ones.
 */
package coroutines2;

public interface ContinuationInterceptor extends ContextElement {
    Continuation interceptContinuation(Continuation continuation);

    void releaseInterceptedContinuation(Continuation continuation);
}
