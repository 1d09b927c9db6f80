package executors;

import coroutines.TaskDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs queued tasks one at a time, in the order queued, on its dispatcher.
 */
public final class SerialExecutor {
    public final TaskDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public SerialExecutor(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The next queued task, or null when none is left.
     */
    public Runnable nextTask() {
        return queue.poll();
    }
}
