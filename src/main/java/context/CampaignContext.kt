package context

import org.json.JSONObject

// A campaign's context as the server sends it: its formatted id, the raw JSON and its values.
class CampaignContext(
    val formattedCampaignId: String,
    val payload: JSONObject,
    val attributes: Map<String, Any?>
) {
    override fun toString(): String = "CampaignContext(formattedCampaignId=$formattedCampaignId, attributes=$attributes)"
}
