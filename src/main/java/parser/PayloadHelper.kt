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
import app.back.AppUtils
import campaign.PrimaryContainer
import condition.InvalidPayloadException
import context.CampaignContext
import model.CampaignPayload
import org.json.JSONArray
import org.json.JSONObject
import session.InAppType
import session.ViewAlignment
import style.ContainerStyle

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

    // A native campaign's container from its view JSON: its style's alignment (CENTER when unset)
    // and, with "close", the actions of its close button ({"actions": [action JSON]}).
    fun parseContainer(payload: JSONObject, viewJson: JSONObject, isPrimary: Boolean): PrimaryContainer {
        val alignment = viewJson.optJSONObject("style")?.optString("alignment", "CENTER") ?: "CENTER"
        val actions = viewJson.optJSONObject("close")?.optJSONArray("actions")
        val closeActions = actions?.let { list -> ArrayList((0 until list.length()).mapNotNull { parseAction(list.getJSONObject(it)) }) }
        return PrimaryContainer(ContainerStyle(ViewAlignment.valueOf(alignment.trim().uppercase())), closeActions)
    }

    companion object {
        @JvmStatic
        var instance: PayloadHelper? = null

        // The fields every campaign payload carries: id, name, template, dismiss interval, context,
        // type and the orientations it supports.
        @JvmStatic
        fun parseCampaignMeta(payload: JSONObject): CampaignPayload {
            val contextJson = payload.optJSONObject("campaign_context") ?: JSONObject()
            return CampaignPayload(
                payload.getString("campaign_id"),
                payload.getString("campaign_name"),
                payload.getString("template_type"),
                payload.optLong("dismiss_interval", -1),
                payload,
                CampaignContext(contextJson.optString("cid", ""), contextJson, AppUtils.parseStringMap(contextJson)),
                InAppType.valueOf(payload.getString("inapp_type").trim().uppercase()),
                LinkedHashSet(AppUtils.parseStringSet(payload.optJSONArray("orientations") ?: JSONArray(), true))
            )
        }

        // A campaign without an id or a template cannot be shown.
        @JvmStatic
        fun validateCampaign(campaign: CampaignPayload) {
            if (campaign.campaignId.isBlank()) throw InvalidPayloadException("mandatory key \"campaign_id\" cannot be empty", 0)
            if (campaign.templateType.isBlank()) throw InvalidPayloadException("mandatory key \"template_type\" cannot be empty", 0)
        }

        // The view a reference ("#/a/b" or "a/b") points to, walked from the payload's root.
        @JvmStatic
        fun getViewJson(ref: String, payload: JSONObject): JSONObject {
            var node: Any = payload
            for (part in ref.removePrefix("#").split("/").filter { it.isNotEmpty() }) {
                node = if (node is JSONArray) node.get(part.toInt()) else (node as JSONObject).get(part)
            }
            return node as JSONObject
        }
    }
}
