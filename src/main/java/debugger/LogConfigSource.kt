package debugger

// Where a log configuration comes from.
enum class LogConfigSource { REMOTE_CONFIG, SDK_DEBUGGER }
