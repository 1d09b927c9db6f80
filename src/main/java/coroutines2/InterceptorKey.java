/*
 * Stateless context key shared through its static INSTANCE.
 */
package coroutines2;

public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();
}
