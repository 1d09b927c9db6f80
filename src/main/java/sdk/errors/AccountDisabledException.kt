package sdk.errors

// Thrown when the account or the SDK is disabled, so no data may be sent.
class AccountDisabledException(message: String? = null) : Exception(message)
