package pushmodel

// The optional features of a push payload (its "moeFeatures" JSON). `enabled` is true when the
// payload asks for a rich template.
class AddOnFeatures(
    val msgTag: String,
    val ignoreInbox: Boolean,
    val pushToInbox: Boolean,
    val enabled: Boolean,
    val isPersistent: Boolean,
    val shouldDismissOnClick: Boolean,
    val autoDismiss: Long,
    val showMultipleNotification: Boolean,
    val largeIcon: String,
    val hasHtmlText: Boolean
) {
    // A large icon is shown when the payload names one.
    val isLargeIconEnabled: Boolean
        get() = largeIcon.isNotBlank()

    override fun toString(): String =
        "AddOnFeatures(msgTag=$msgTag, ignoreInbox=$ignoreInbox, pushToInbox=$pushToInbox, enabled=$enabled, " +
            "isPersistent=$isPersistent, shouldDismissOnClick=$shouldDismissOnClick, autoDismiss=$autoDismiss, " +
            "showMultipleNotification=$showMultipleNotification, largeIcon=$largeIcon, hasHtmlText=$hasHtmlText)"
}
