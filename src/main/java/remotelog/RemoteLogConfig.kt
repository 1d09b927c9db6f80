package remotelog

// Logging as the server configures it: the level and whether remote logging is on.
class RemoteLogConfig(val logLevel: Int = 3, val isEnabled: Boolean = false)
