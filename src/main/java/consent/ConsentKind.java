/*
 * Two-value enum separating consent from preferences; the constants carry no fields.
 */
package consent;

public enum ConsentKind {
    CONSENT,
    PREFERENCES
}
