/*
 * Holds a shared empty context snapshot and a mutable current snapshot that starts as null.
 */
package continuations;

import snapshots.ContextSnapshot;

public abstract class ContextHolder {
    public static final ContextSnapshot EMPTY = new ContextSnapshot(null, null, null);
    public static ContextSnapshot current = null;
}
