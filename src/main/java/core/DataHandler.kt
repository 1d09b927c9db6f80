package core

import android.content.Context
import app.core.ActivityInfo
import sdk.SdkInstance

// Hands activity starts to the session handler and pending data to the reports handler, and
// clears the user's data.
internal class DataHandler(private val context: Context?, val sdkInstance: SdkInstance) {
    fun onActivityStart(activityInfo: ActivityInfo) {
        SdkFactory.getSessionHandler(context!!, sdkInstance).onActivityStart(activityInfo)
    }

    fun resetUserData() {
        SdkFactory.getRepositoryForInstance(context!!, sdkInstance).clearData()
        SdkFactory.getSessionHandler(context, sdkInstance).deleteUserSession()
    }

    fun handle() {
        SdkFactory.getReportsHandlerForInstance(sdkInstance).batchAndSyncInteractionData(context!!, null)
    }
}
