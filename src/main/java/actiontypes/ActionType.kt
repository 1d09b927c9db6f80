package actiontypes

// The kind of action run on an in-app view or widget.
enum class ActionType {
    DISMISS
}
