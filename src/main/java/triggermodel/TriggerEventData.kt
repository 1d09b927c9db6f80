package triggermodel

import org.json.JSONObject

// An event as the trigger evaluator matches it against campaign paths: its name and its
// attributes enriched with device and app data.
data class TriggerEventData(val name: String, val attributes: JSONObject)
