package registration

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance

// Registers the device for an instance: what was tracked is sent, then the device is marked
// registered.
internal class RegistrationHandler(val sdkInstance: SdkInstance) {
    @Volatile
    var isRegistrationInProgress = false
        private set

    fun register(context: Context) {
        isRegistrationInProgress = true
        try {
            val synced = SdkFactory.getReportsHandlerForInstance(sdkInstance).syncData(null, context, true)
            SdkFactory.getRepositoryForInstance(context, sdkInstance).setRegistered(synced)
        } finally {
            isRegistrationInProgress = false
        }
    }
}
