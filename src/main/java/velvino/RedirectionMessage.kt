/*
 * Fixed log texts for the redirection handler's non-default click and redirection steps, chosen by
 * kind, with nothing appended.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class RedirectionMessage(
    val handler: PushNotificationHandler,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    /**
     * Kinds 0 to 4 name handleNonDefaultClickAction() cases, and kinds 0 and 2 differ only by a
     * trailing period. Kinds 5 to 8 name onHandleRedirection() steps. Any other value gives the
     * bare onHandleRedirection() prefix.
     */
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : Not a valid action"
        1 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : Web View Disabled"
        2 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : Not a valid action."
        3 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : synthesizing back-stack"
        4 -> "PushBase_8.3.2_RedirectionHandler handleNonDefaultClickAction() : "
        5 -> "PushBase_8.3.2_RedirectionHandler onHandleRedirection() : Will redirect user"
        6 -> "PushBase_8.3.2_RedirectionHandler onHandleRedirection() : Processing default notification click"
        7 -> "PushBase_8.3.2_RedirectionHandler onHandleRedirection() : Will inflate deeplink"
        8 -> "PushBase_8.3.2_RedirectionHandler onHandleRedirection() : building back-stack"
        else -> "PushBase_8.3.2_RedirectionHandler onHandleRedirection() : "
    }
}
