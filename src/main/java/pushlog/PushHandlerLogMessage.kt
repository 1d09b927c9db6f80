package pushlog

// Log texts of the push modules' app-open calls, built only when printed.
internal object PushHandlerLogMessage {
    val appOpenError: () -> Any = { "Core_PushManager onAppOpen() : " }
}
