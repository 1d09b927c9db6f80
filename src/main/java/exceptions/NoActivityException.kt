package exceptions

// No activity is on screen.
class NoActivityException(message: String) : Exception(message)
