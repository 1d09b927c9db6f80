package coroutines;

import executors.SerialExecutor;

/**
 * Runs the tasks of a serial executor: says whether the executor's worker must be handed back,
 * and takes it back to run later.
 */
public interface TaskDispatcher {
    boolean isDispatchNeeded(SerialExecutor executor);

    void dispatch(SerialExecutor executor, Runnable task);
}
