package campaign

import org.json.JSONObject

// A synced trigger campaign handed to the trigger evaluator: its id, its trigger payload and the
// time it expires.
class CampaignRecord(
    @JvmField val campaignId: String,
    @JvmField val payload: JSONObject,
    @JvmField val timestamp: Long
)
