/*
 * Holds the throwable a completion failed with and whether it was handled.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletedFailure {
    /**
     * Flips _handled atomically; the updater needs that field to stay a volatile int with this
     * exact name.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletedFailure.class, "_handled");
    public final Throwable cause;
    private volatile int _handled;

    public CompletedFailure(boolean handled, Throwable cause) {
        this.cause = cause;
        // Stored as 1 or 0 so the field updater can compare-and-set it.
        this._handled = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
