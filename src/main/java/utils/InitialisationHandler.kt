package utils

// What SdkStarter hands to an instance's init task; the task posts it back to the main thread
// (DispatchRunnable kind 4) once the instance is initialised.
class InitialisationHandler(val appId: String) {
    override fun toString(): String = "InitialisationHandler(appId=$appId)"
}
