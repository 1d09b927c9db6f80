package model

// A user session: its id, start time (formatted date), traffic source and last interaction time.
class UserSession(
    val sessionId: String,
    val startTime: String,
    var source: TrafficSource?,
    var lastInteractionTime: Long
) {
    override fun toString(): String =
        "UserSession(sessionId='$sessionId', startTime='$startTime', source=$source, lastInteractionTime=$lastInteractionTime)"
}
