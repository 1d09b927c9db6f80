/*
 * Context key with no state; with no equals override, each instance is compared by identity.
 */
package coroutines;

import coroutinecontext.ContextKey;

public final class CoroutineKey implements ContextKey {
    public static final CoroutineKey primaryKey = new CoroutineKey();
    public static final CoroutineKey secondaryKey = new CoroutineKey();
}
