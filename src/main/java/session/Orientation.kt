package session

// The direction a container lays out its widgets.
enum class Orientation { VERTICAL, HORIZONTAL }
