package parser

import action.Action
import action.CallAction
import action.CopyAction
import action.CustomAction
import action.DismissAction
import action.NavigationAction
import action.RemindLaterAction
import action.ShareAction
import action.SnoozeAction
import action.TrackAction
import android.os.Bundle
import org.json.JSONObject

// Reads push payloads: whether a bundle comes from the push platform, and the action JSON
// ({"name", "type", "value", "kvPairs"}) of a notification click or button.
class PayloadHelper(val type: Int) {

    fun isFromPushPlatform(bundle: Bundle): Boolean = "moengage" == bundle.getString("push_from")

    // Null for an unknown name or an action that cannot be read.
    fun parseAction(actionJson: JSONObject): Action? {
        return try {
            val name = actionJson.getString("name")
            when (name) {
                "navigate" -> NavigationAction(
                    name, actionJson.getString("type"), actionJson.getString("value"),
                    toBundle(actionJson.optJSONObject("kvPairs"))
                )
                "share" -> ShareAction(name, actionJson.getString("value"))
                "call" -> CallAction(name, actionJson.getString("value"))
                "copy" -> CopyAction(name, actionJson.getString("value"))
                "track" -> TrackAction(
                    name, actionJson.getString("type"), actionJson.getString("value"),
                    actionJson.optJSONObject("kvPairs")?.optString("valueOf", null)
                )
                "custom" -> CustomAction(name, actionJson.getString("value"))
                "snooze" -> SnoozeAction(name, actionJson.getInt("value"))
                "remindLater" -> RemindLaterAction(name, actionJson.getJSONObject("kvPairs"))
                "dismiss" -> DismissAction(name)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun toBundle(json: JSONObject?): Bundle? {
        if (json == null) return null
        val bundle = Bundle()
        for (key in json.keys()) {
            bundle.putString(key, json.get(key).toString())
        }
        return bundle
    }

    companion object {
        @JvmStatic
        var instance: PayloadHelper? = null
    }
}
