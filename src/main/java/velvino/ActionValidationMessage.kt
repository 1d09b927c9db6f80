/*
 * Supplies fixed log texts for when the action handler rejects an action, picked by kind; no
 * action value is included in them.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class ActionValidationMessage(
    val handler: PushNotificationHandler,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    /**
     * Kinds 0 to 8 give the "not an X action" texts, with kind 1 the invalid phone number case.
     * Any other value falls to the invalid track type text.
     */
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_ActionHandler callAction() : Not a call action."
        1 -> "PushBase_8.3.2_ActionHandler callAction() : Not a valid phone number"
        2 -> "PushBase_8.3.2_ActionHandler customAction() : Not a custom action"
        3 -> "PushBase_8.3.2_ActionHandler dismissAction() : Not a dismiss action"
        4 -> "PushBase_8.3.2_ActionHandler navigationAction() : Not a navigation action"
        5 -> "PushBase_8.3.2_ActionHandler remindLaterAction() : Not a remind later action"
        6 -> "PushBase_8.3.2_ActionHandler shareAction() : Not a share action."
        7 -> "PushBase_8.3.2_ActionHandler snoozeAction() : Not a snooze action."
        8 -> "PushBase_8.3.2_ActionHandler trackAction() : Not a track action."
        else -> "PushBase_8.3.2_ActionHandler trackAction() : Not a valid track type."
    }
}
