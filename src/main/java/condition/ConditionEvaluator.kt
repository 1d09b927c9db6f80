package condition

import org.json.JSONObject

// Tests an event's attributes against a trigger's attribute condition: every key of the
// condition must be present in the attributes with an equal value.
class ConditionEvaluator(val attributes: JSONObject, val condition: JSONObject) {
    fun evaluate(): Boolean =
        condition.keys().asSequence().all { key ->
            attributes.has(key) && attributes.opt(key).toString() == condition.opt(key).toString()
        }
}
