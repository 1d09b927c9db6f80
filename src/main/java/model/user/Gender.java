/*
 * Enum of three gender values, MALE, FEMALE and OTHER, with no fields.
 */
package model.user;

public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
