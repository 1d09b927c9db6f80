package session

// How a view is aligned in its container; the order of the constants is the order the gravity mapping reads.
enum class ViewAlignment { NONE, RIGHT, LEFT, CENTER, TOP, BOTTOM }
