/*
 * Builds on demand a fixed log prefix for one parser step, chosen by caseIndex; any index other
 * than 0, 1 or 2 yields the hasTemplate() text.
 */
package app.actions

import app.logging.PushNotificationHandler

internal class ParserLogMessage(
    private val owner: PushNotificationHandler,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        owner.javaClass
        return when (caseIndex) {
            0 -> "PushBase_8.3.2_Parser actionButtonsFromJson() : "
            1 -> "PushBase_8.3.2_Parser buttonFromJson() : "
            2 -> "PushBase_8.3.2_Parser getText() : "
            else -> "PushBase_8.3.2_Parser hasTemplate() : "
        }
    }
}
