/*
 * Builds its log text from a JSON object only when invoked, and the kind chooses the form of that
 * text.
 */
package app.back

import data.NamedData
import org.json.JSONObject
import util.CommonUtils

class JsonLogMessage(
    @JvmField val json: JSONObject,
    @JvmField val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        val prefix = when (kind) {
            // Kind 0 returns the JSON pretty-printed with four-space indentation instead of a
            // prefixed line.
            0 -> return "InApp_8.7.1_Parser \n " + json.toString(4)
            1 -> {
                // Kind 1 wraps the compact JSON text in a NamedData labelled BatchData and returns
                // what CommonUtils.serialize makes of it, not a log line.
                val batch = NamedData("BatchData", json.toString())
                return CommonUtils.serialize(batch)
            }
            2 -> "MoEPluginBase_4.2.1__PluginHelper logout(): "
            3 -> "MoEPluginBase_4.2.1__PluginHelper optOutTracking() : Payload: "
            4 -> "MoEPluginBase_4.2.1__PluginHelper passPushPayload() : Payload : "
            5 -> "MoEPluginBase_4.2.1__PluginHelper passPushToken(): Payload: "
            6 -> "MoEPluginBase_4.2.1__PluginHelper permissionResponse() : Payload Json: "
            7 -> "MoEPluginBase_4.2.1__PluginHelper resetAppContext() : Will reset app context "
            8 -> "MoEPluginBase_4.2.1__PluginHelper selfHandledCallback(): "
            9 -> "MoEPluginBase_4.2.1__PluginHelper setAlias() aliasJson: "
            10 -> "MoEPluginBase_4.2.1__PluginHelper setAppContext() : contextJson: "
            11 -> "MoEPluginBase_4.2.1__PluginHelper setAppStatus() : appStatusJson: "
            12 -> "MoEPluginBase_4.2.1__PluginHelper setUserAttribute() : userAttributeJson: "
            13 -> "MoEPluginBase_4.2.1__PluginHelper trackEvent() : eventJson: "
            else -> "MoEPluginBase_4.2.1__PluginHelper updatePushPermissionRequestCount() : Payload Json: "
        }
        // Other kinds append the compact JSON text, and kinds from 14 up, negatives included, use
        // the last prefix.
        return prefix + json
    }
}
