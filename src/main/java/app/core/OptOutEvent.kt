package app.core

import org.json.JSONObject

// Kind 4: collects an in-app event's attributes for the web layer: plain values under attributes,
// the timestamp and location entries under customAttributes; tracked is false for an event that
// is not to be tracked.
class OptOutEvent(@JvmField val kind: Int) {
    @JvmField val attributes = JSONObject()
    @JvmField val customAttributes = JSONObject()
    @JvmField var tracked = true
    // The opt-out form (CampaignPayloadParser.parseOptOut): the account, what is opted out of, and the state.
    var accountMeta: app.event.AccountMeta? = null
    var payloadKind: app.event.PayloadKind? = null
    var state = false

    constructor(accountMeta: app.event.AccountMeta, payloadKind: app.event.PayloadKind, state: Boolean) : this(payloadKind.ordinal) {
        this.accountMeta = accountMeta
        this.payloadKind = payloadKind
        this.state = state
    }

    // Lists and maps are stored as JSON arrays and objects.
    fun addAttribute(value: Any, name: String) {
        attributes.put(name, JSONObject.wrap(value))
    }
}
