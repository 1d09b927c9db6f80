package logger

// The names of the SDK logger's levels (logging.Logger: 1 error to 5 verbose).
object LogLevels {
    @JvmField
    val logLevelNames: Map<Int, String> = mapOf(1 to "ERROR", 2 to "WARN", 3 to "INFO", 4 to "DEBUG", 5 to "VERBOSE")
}
