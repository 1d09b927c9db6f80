package coroutines;

/**
 * An event handed to an EventSink.
 */
public interface Event {
}
