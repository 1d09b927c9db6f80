package coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Hands an exception that a task threw to the uncaught-exception handler of the current thread.
 */
public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    public static void handle(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
