/*
 * Shares one single-threaded scheduled executor, so the tasks submitted to it run one at a time.
 */
package inapp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class Schedulers {
    public static final ScheduledExecutorService SINGLE_THREAD_SCHEDULER = Executors.newSingleThreadScheduledExecutor();
}
