package action

import android.os.Bundle
import org.json.JSONObject

// The actions a push notification or its buttons carry, one class per action name
// ("name" in the action JSON, kept as actionType).
open class Action(val actionType: String) {
    override fun toString(): String = "Action(actionType=$actionType)"
}

class NavigationAction(
    actionType: String,
    val navigationType: String,
    val navigationUrl: String,
    val keyValue: Bundle?
) : Action(actionType) {
    override fun toString(): String =
        "NavigationAction(actionType=$actionType, navigationType=$navigationType, navigationUrl=$navigationUrl, keyValue=$keyValue)"
}

class CopyAction(actionType: String, val textToCopy: String) : Action(actionType) {
    override fun toString(): String = "CopyAction(actionType=$actionType, textToCopy=$textToCopy)"
}

// payload holds the reminder choices (remindAfterHours, remindTomorrowAt).
class RemindLaterAction(actionType: String, val payload: JSONObject) : Action(actionType) {
    override fun toString(): String = "RemindLaterAction(actionType=$actionType, payload=$payload)"
}

class ShareAction(actionType: String, val content: String) : Action(actionType) {
    override fun toString(): String = "ShareAction(actionType=$actionType, content=$content)"
}

class SnoozeAction(actionType: String, val hoursAfterClick: Int) : Action(actionType) {
    override fun toString(): String = "SnoozeAction(actionType=$actionType, hoursAfterClick=$hoursAfterClick)"
}

// trackType is "event" or "userAttribute"; name is the event or attribute name.
class TrackAction(actionType: String, val trackType: String, val name: String, val value: String?) :
    Action(actionType) {
    override fun toString(): String = "TrackAction(actionType=$actionType, trackType=$trackType, name=$name, value=$value)"
}

class CallAction(actionType: String, val phoneNumber: String) : Action(actionType) {
    override fun toString(): String = "CallAction(actionType=$actionType, phoneNumber=$phoneNumber)"
}

class CustomAction(actionType: String, val customPayload: String) : Action(actionType) {
    override fun toString(): String = "CustomAction(actionType=$actionType, customPayload=$customPayload)"
}

// notificationTag is the tag of the push notification that held the button.
class DismissAction(actionType: String, val notificationTag: String? = null) : Action(actionType) {
    override fun toString(): String = "DismissAction(actionType=$actionType, notificationTag=$notificationTag)"
}
