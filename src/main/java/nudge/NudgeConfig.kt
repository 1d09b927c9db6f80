package nudge

// Where a nudge is placed on the screen; the order of the constants is the order the gravity
// mapping reads.
enum class NudgeConfig { ANY, TOP, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT }
