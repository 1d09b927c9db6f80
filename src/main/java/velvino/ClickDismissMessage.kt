/*
 * Fixed log texts for the click handler, chosen by kind, with no campaign or action values
 * appended.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class ClickDismissMessage(
    val handler: PushNotificationHandler,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    /**
     * Kinds 0 to 3 belong to dismissNotificationAfterClick() and kind 4 to getClickIntentFlags();
     * any other value gives the onClick() text.
     */
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : "
        1 -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : Notification dismiss is disabled, will not dismiss"
        2 -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : Persistent notification, will not dismiss."
        3 -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : "
        4 -> "PushBase_8.3.2_ClickHandler getClickIntentFlags() : "
        else -> "PushBase_8.3.2_ClickHandler onClick() : "
    }
}
