/*
 * Enum of two toggle states, ENABLED and DISABLED, with no fields.
 */
package model.user;

public enum ToggleState {
    ENABLED,
    DISABLED
}
