package logging.model

// The debugger's log configuration: the level, whether it is on and when it ends (epoch millis).
data class LogRecord(val logLevel: Int, val isLoggingEnabled: Boolean, val expiryTime: Long)
