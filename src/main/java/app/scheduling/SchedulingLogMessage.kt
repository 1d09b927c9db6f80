package app.scheduling

// Log texts of the app's lifecycle task, built only when printed.
internal object SchedulingLogMessage {
    val foregroundStart: () -> Any = { "Core_LifecycleTask onAppForeground() : " }
    val foregroundDone: () -> Any = { "Core_LifecycleTask onAppForeground() : completed" }
    val backgroundStart: () -> Any = { "Core_LifecycleTask onAppBackground() : " }
    val backgroundDone: () -> Any = { "Core_LifecycleTask onAppBackground() : completed" }
}
