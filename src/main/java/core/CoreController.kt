package core

import app.logging.PushNotificationHandler
import registration.RegistrationHandler
import sdk.SdkInstance

// The core's per-instance controllers: its initialisation state, the config sync, the data
// handler, logout, identity and registration.
internal class CoreController(val sdkInstance: SdkInstance) {
    val initialisationState = InitialisationState()
    val appSyncManager = AppSyncManager(sdkInstance)
    val dataHandler = DataHandler(null, sdkInstance)
    val logoutHandler = PushNotificationHandler(sdkInstance, 0)
    val identityHandler = lazy { IdentityHandler(sdkInstance) }
    val registrationHandler = lazy { RegistrationHandler(sdkInstance) }
}

// Whether the instance's init task has completed.
class InitialisationState {
    @Volatile
    var isInitialised: Boolean = false
}
