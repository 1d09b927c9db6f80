package exceptions

// The SDK's server could not be reached.
class NetworkException(message: String) : Exception(message)
