package exceptions

// The SDK's server answered a sync with an error.
class SyncException(message: String) : Exception(message)
