package app.event

import push.ServiceType

// A push token the app hands to the SDK: its account, the token and the service that issued it.
class TokenEvent(val accountMeta: AccountMeta, val token: String, val service: ServiceType)
