package inapp

// Log texts of the in-app module's lifecycle registration, built only when printed.
internal object InAppLogMessage {
    val registerListenerStart: () -> Any = { "InApp_8.7.1_InAppModuleManager registerListener() : " }
    val registerListenerLocked: () -> Any = { "InApp_8.7.1_InAppModuleManager registerListener() : registering" }
}
