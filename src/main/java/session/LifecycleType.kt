package session

// A step in the life of a shown in-app.
enum class LifecycleType { VISIBLE, DISMISS }
