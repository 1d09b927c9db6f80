package exceptionhandler;

/**
 * An error event handed to an EventSink.
 */
public interface ErrorEvent {
}
