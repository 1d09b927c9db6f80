/*
 * Enum of four in-app actions, from IMPRESSION to PRIMARY_CLICKED, with no fields.
 */
package app.event;

public enum InAppAction {
    IMPRESSION,
    CLICK,
    DISMISSED,
    PRIMARY_CLICKED
}
