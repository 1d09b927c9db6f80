package campaign

import org.json.JSONObject

// The trigger condition of a smart campaign, as the server sends it.
data class TriggerConfig(val json: JSONObject)
