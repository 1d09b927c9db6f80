/*
 * Enum of two destination types, SEGMENT and M_PARTICLE, with no fields.
 */
package model.user;

public enum DestinationType {
    SEGMENT,
    M_PARTICLE
}
