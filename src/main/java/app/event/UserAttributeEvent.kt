package app.event

// A user attribute the app asks the SDK to set: its account, name, value and kind of value.
class UserAttributeEvent(
    val accountMeta: AccountMeta,
    val attributeName: String,
    val attributeValue: Any,
    val dataCategory: DataCategory
)
