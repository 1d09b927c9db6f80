package coroutines;

import exceptionhandler.ErrorEvent;

/**
 * Receives the events and error events that are posted to it.
 */
public interface EventSink {
    void post(Event event);

    void post(ErrorEvent event);
}
