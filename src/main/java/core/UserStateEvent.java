/*
 * Lists user and session state changes carried as tracking payloads.
 */
package core;

public enum UserStateEvent {
    LOGOUT_STARTED,
    LOGOUT_COMPLETED,
    USER_DELETED,
    USER_REGISTERED,
    USER_UN_REGISTERED,
    SESSION_CHANGED,
    INVALID_STATE,
    VALID_STATE,
    USER_INITIALISED
}
