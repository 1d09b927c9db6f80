/*
 * Base continuation that accepts only a parent whose context is the empty coroutine context, and
 * always reports the empty context itself; a null parent skips the check.
 */
package continuations;

import coroutines.Continuation;
import coroutines2.CoroutineContext;
import coroutines2.EmptyCoroutineContext;

public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation continuation) {
        super(continuation);
        // The superclass constructor has already run, but a parent with any other context still
        // makes construction fail with IllegalArgumentException.
        if (continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
