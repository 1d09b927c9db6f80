/*
 * Enum of three data categories: GENERAL, TIMESTAMP and LOCATION, with no fields.
 */
package app.event;

public enum DataCategory {
    GENERAL,
    TIMESTAMP,
    LOCATION
}
