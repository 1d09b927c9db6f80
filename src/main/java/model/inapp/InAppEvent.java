/*
 * Abstract base for in-app events; each subclass passes its MessageEventType, which stays final.
 */
package model.inapp;

public abstract class InAppEvent {
    public final MessageEventType eventType;

    public InAppEvent(MessageEventType eventType) {
        this.eventType = eventType;
    }
}
