/*
 * Names the two kinds of tracked action carried by action records.
 */
package core.notifier;

public enum TrackingEvent {
    EVENT_TRACKED,
    USER_ATTRIBUTE_TRACKED
}
