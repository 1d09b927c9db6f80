package actiontypes

// The kinds of in-app actions; callers compare ordinals (2 navigation, 7 custom action).
enum class ActionType {
    DISMISS,
    TRACK_DATA,
    NAVIGATE,
    SHARE,
    COPY_TEXT,
    CALL,
    SMS,
    CUSTOM_ACTION
}
