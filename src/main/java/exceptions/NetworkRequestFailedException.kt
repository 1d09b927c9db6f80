package exceptions

// Thrown when a request to the SDK's server fails or cannot be made.
class NetworkRequestFailedException(message: String? = null) : Exception(message)
