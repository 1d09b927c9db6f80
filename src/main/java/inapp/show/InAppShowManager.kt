package inapp.show

import android.content.Context
import inapp.InAppInstanceProvider
import sdk.SdkInstance

// Replays a show that was asked for before the app was active: the instance's controller checks
// and shows an in-app on the current activity.
class InAppShowManager(val type: Int) {
    fun showInApp(context: Context, sdkInstance: SdkInstance) =
        InAppInstanceProvider.getController(sdkInstance).checkAndShowInApp(context)

    companion object {
        @Volatile
        @JvmStatic
        var instance: InAppShowManager? = null
    }
}
