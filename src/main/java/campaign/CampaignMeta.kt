package campaign

import org.json.JSONObject

// The event that triggered a campaign, as the payload request carries it: its attributes, name
// and time (milliseconds).
class CampaignMeta(val attributes: JSONObject, val name: String, val time: Long) {
    override fun toString(): String =
        JSONObject().put("name", name).put("attributes", attributes).put("time", time).toString()
}
