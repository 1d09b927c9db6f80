/*
 * Formats log texts for the push action handler, picking the text by kind and appending the
 * action's string form.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import action.Action
import action.DismissAction
import functions.MessageSupplier

class ActionMessage(
    val handler: PushNotificationHandler,
    val action: Action?,
    val kind: Int
) : Lambda<Any>(0), MessageSupplier {
    /**
     * Kinds 0 to 6 each name one handler step, and any other value gives the trackAction() text. A
     * null action is appended as "null" by string concatenation.
     */
    override operator fun invoke(): Any = when (kind) {
        0 -> "PushBase_8.3.2_ActionHandler callAction() : Action: " + action
        1 -> "PushBase_8.3.2_ActionHandler customAction() : Action: " + action
        // Kind 2 casts the action to DismissAction and prints its notificationTag; a null action
        // prints "null" through the safe call.
        2 -> {
            "PushBase_8.3.2_ActionHandler dismissAction() : Dismissing notification with tag : " +
                (action as DismissAction?)?.notificationTag
        }
        3 -> "PushBase_8.3.2_ActionHandler navigationAction() : Navigation action " + action
        4 -> "PushBase_8.3.2_ActionHandler remindLaterAction() : Remind Later action: " + action
        5 -> "PushBase_8.3.2_ActionHandler shareAction() : Action: " + action
        6 -> "PushBase_8.3.2_ActionHandler snoozeAction() : Action: " + action
        else -> "PushBase_8.3.2_ActionHandler trackAction() : Action: " + action
    }
}
