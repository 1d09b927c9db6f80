package pushmodel

// The title, message and summary a push notification shows. `flags` is the fourth value the
// parser passes (0).
class NotificationText(val title: String, val message: String, val summary: String, val flags: Int) {
    override fun toString(): String = "NotificationText(title=$title, message=$message, summary=$summary)"
}
