/*
 * A job whose suspension entry point takes the caller's continuation.
 */
package coroutines;

import coroutinecontext.Continuation;

public interface Suspendable extends CoroutineJob {
    Object suspendFrom(Continuation<Object> continuation);
}
