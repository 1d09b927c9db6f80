/*
 * Enum of three environment values, LIVE, TEST and DEFAULT, with no extra data.
 */
package app.env;

public enum Environment {
    LIVE,
    TEST,
    DEFAULT
}
