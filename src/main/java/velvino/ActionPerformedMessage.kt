/*
 * Log text for the action handler's copy step (kind 0) or, for any other kind, its
 * action-performed step, each followed by the action's string form.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import actions.Action
import functions.MessageSupplier

class ActionPerformedMessage(
    handler: PushNotificationHandler,
    val action: Action?,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_ActionHandler copyAction() : Action: " + action
        else -> "PushBase_8.3.2_ActionHandler onActionPerformed() : " + action
    }
}
