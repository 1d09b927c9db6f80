/*
 * Enum of eight message event types covering push, in-app and permission events.
 */
package model.inapp;

public enum MessageEventType {
    PUSH_CLICKED,
    INAPP_SHOWN,
    INAPP_NAVIGATION,
    INAPP_CUSTOM_ACTION,
    INAPP_SELF_HANDLED_AVAILABLE,
    INAPP_CLOSED,
    PUSH_TOKEN_GENERATED,
    PERMISSION
}
