/*
 * Wraps a continuation so that resuming it runs under its context's thread state, restoring that
 * state afterward. A pair of context and saved state can be parked in a per-thread slot.
 * afterResume restores and drops that pair before resuming, and checkAndClearThreadLocal tells the
 * outer resume whether it still needs its own restore.
 */
package coroutines;

import app.collections.KeyValuePair;
import coroutinecontext.ContextKeys;
import coroutinecontext.Continuation;
import coroutines2.CoroutineContext;
import coroutines.internal.ThreadContextBase;
import coroutines.internal.ThreadContextUtils;

public final class ThreadLocalElement extends ThreadContextBase {
    /**
     * Set once any pair has been saved, so afterResume skips the thread-local lookup until then.
     */
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal<KeyValuePair<CoroutineContext, Object>> threadLocal = new ThreadLocal<>();

    public ThreadLocalElement(Continuation<Object> continuation, CoroutineContext coroutineContext) {
        // Adds EmptyContext to the context when it is absent, so the stored context always carries
        // it.
        super(continuation, coroutineContext.get(EmptyContext.INSTANCE) == null ? coroutineContext.plus(EmptyContext.INSTANCE) : coroutineContext);
        // When the continuation's context already holds a ThreadContextBase under ContextKeys.KEY,
        // nothing is saved.
        boolean alreadyTracked = continuation.getContext().get(ContextKeys.KEY) instanceof ThreadContextBase;
        if (alreadyTracked) {
            return;
        }
        // Updating and then restoring at once yields the state object, which is recorded with the
        // context for a later restore.
        Object state = ThreadContextUtils.updateThreadContext(coroutineContext, (Object) null);
        ThreadContextUtils.restoreThreadContext(coroutineContext, state);
        saveThreadLocal(coroutineContext, state);
    }

    /**
     * Returns false only when a save was recorded but this thread's slot is empty; the slot is
     * removed in every case.
     */
    public final boolean checkAndClearThreadLocal() {
        boolean isSet = this.threadLocalIsSet;
        boolean wasCleared = false;
        if (isSet && this.threadLocal.get() == null) {
            wasCleared = true;
        }
        this.threadLocal.remove();
        return !wasCleared;
    }

    public final void saveThreadLocal(CoroutineContext coroutineContext, Object obj) {
        this.threadLocalIsSet = true;
        this.threadLocal.set(new KeyValuePair<>(coroutineContext, obj));
    }

    @Override
    public final void afterResume(Object obj) {
        // A parked pair is restored and dropped first, before the delegate's context is entered.
        if (this.threadLocalIsSet) {
            KeyValuePair<CoroutineContext, Object> keyValuePair = this.threadLocal.get();
            if (keyValuePair != null) {
                ThreadContextUtils.restoreThreadContext(keyValuePair.key, keyValuePair.value);
            }
            this.threadLocal.remove();
        }
        Object result = ContinuationHelper.unwrapResult(obj);
        Continuation continuation = this.delegate;
        CoroutineContext context = continuation.getContext();
        Object state = ThreadContextUtils.updateThreadContext(context, (Object) null);
        // An undispatched element is searched for only when the update produced real state; that
        // element may take over the final restore.
        ThreadLocalElement undispatched = state != ThreadContextUtils.NO_STATE ? ContinuationHelper.findThreadLocalElement(continuation, context, state) : null;
        try {
            this.delegate.resumeWith(result);
        } finally {
            // Restores the state unless the found element reports false from its check, and that
            // check also clears its slot.
            if (undispatched == null || undispatched.checkAndClearThreadLocal()) {
                ThreadContextUtils.restoreThreadContext(context, state);
            }
        }
    }
}
