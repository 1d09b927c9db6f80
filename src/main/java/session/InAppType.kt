package session

// The kind of an in-app campaign: HTML or native views.
enum class InAppType { HTML, NATIVE }
