package app.core;

import java.util.concurrent.ConcurrentHashMap;

/** The process-wide state that keeps the response cache. */
public final class GaidState {
    private static final GaidState INSTANCE = new GaidState();

    public final ResponseCache cache = new ResponseCache();

    public final LockController lockController = new LockController();

    public static GaidState getInstance() {
        return INSTANCE;
    }

    /** Locks that callers wait on until a step finishes, one per type, and a trace of the steps. */
    public static final class LockController {
        private final ConcurrentHashMap<LockType, java.util.concurrent.CountDownLatch> locks = new ConcurrentHashMap<>();
        public final java.util.List<String> steps = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

        public void release(LockType type) {
            locks.computeIfAbsent(type, t -> new java.util.concurrent.CountDownLatch(1)).countDown();
        }

        public void trace(String step) {
            steps.add(step);
        }
    }

    /** Cached answers, keyed by their request. */
    public static final class ResponseCache {
        public final ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<>();
    }
}
