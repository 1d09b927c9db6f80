/*
 * Enum of two app event types, INSTALL and UPDATE, with no fields.
 */
package model.user;

public enum AppEventType {
    INSTALL,
    UPDATE
}
