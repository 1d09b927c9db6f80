package app.event

// The account (app id) an event or payload belongs to.
data class AccountMeta(val appId: String, val type: Int)
