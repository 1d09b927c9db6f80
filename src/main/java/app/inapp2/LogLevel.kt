package app.inapp2

// How verbosely the consent dialog logs: debugging is on below production.
enum class LogLevel { DEBUG, ERROR }
