package app.core

import org.json.JSONObject

// Kind 4: collects an in-app event's attributes for the web layer: plain values under attributes,
// the timestamp and location entries under customAttributes; tracked is false for an event that
// is not to be tracked.
class OptOutEvent(@JvmField val kind: Int) {
    @JvmField val attributes = JSONObject()
    @JvmField val customAttributes = JSONObject()
    @JvmField var tracked = true

    // Lists and maps are stored as JSON arrays and objects.
    fun addAttribute(value: Any, name: String) {
        attributes.put(name, JSONObject.wrap(value))
    }
}
