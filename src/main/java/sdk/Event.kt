package sdk

import org.json.JSONObject

// A tracked event: its name, its attributes, when it happened and the data point stored for it.
class Event(val name: String, val attributes: JSONObject) {
    val time: Long = System.currentTimeMillis()
    val isInteractive: Boolean = !attributes.optBoolean("NON_INTERACTIVE", false)
    val dataPoint: String = JSONObject()
        .put("N", name)
        .put("EVENT_ATTRS", attributes.toString())
        .put("EVENT_G_TIME", time.toString())
        .toString()

    override fun toString(): String = "Event(name='$name', attributes=$attributes, isInteractive=$isInteractive)"
}
