package app.core;

import java.util.concurrent.ConcurrentHashMap;

/** The process-wide state that keeps the response cache. */
public final class GaidState {
    private static final GaidState INSTANCE = new GaidState();

    public final ResponseCache cache = new ResponseCache();

    public static GaidState getInstance() {
        return INSTANCE;
    }

    /** Cached answers, keyed by their request. */
    public static final class ResponseCache {
        public final ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<>();
    }
}
