package config

// The log level of an SDK instance and whether it logs in release builds.
class LogConfig(val level: Int = 3, val isEnabledForReleaseBuild: Boolean = false)
