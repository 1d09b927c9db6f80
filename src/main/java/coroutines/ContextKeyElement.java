/*
 * Context element bound to whatever key it is given.
 */
package coroutines;

import coroutinecontext.AbstractContextElement;
import coroutinecontext.ContextKey;

public final class ContextKeyElement extends AbstractContextElement {
    /**
     * A fresh key of its own, distinct by identity from CoroutineKey's two shared instances.
     */
    public static final CoroutineKey KEY;

    static {
        CoroutineKey coroutineKey = new CoroutineKey();
        KEY = coroutineKey;
    }

    public ContextKeyElement(ContextKey contextKey) {
        super(contextKey);
    }
}
