package inapp

import android.content.Context
import sdk.SdkInstance

// Starts and stops the periodic sync of an instance's in-app campaigns (the controller's timer).
class InAppSyncHandler(val context: Context, val sdkInstance: SdkInstance) {
    fun startSync() = InAppInstanceProvider.getController(sdkInstance).startSyncTimer(context)

    fun cancel() = InAppInstanceProvider.getController(sdkInstance).stopSyncTimer()
}
