package sdk.model

// The payload an in-app hands to the app: the campaign's data, the account it belongs to, the
// campaign itself and, for a click, the action taken.
class InAppPayload(val campaignData: Any?, val accountMeta: Any?, val campaign: Any?, val actionPayload: Any? = null)
