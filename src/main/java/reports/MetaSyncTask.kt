package reports

import android.content.Context
import inapp.InAppInstanceProvider
import sdk.SdkInstance

// Fetches the instance's in-app campaign meta (the in-app sync of its controller).
class MetaSyncTask(val context: Context, val sdkInstance: SdkInstance, val kind: Int) : Runnable {
    override fun run() {
        InAppInstanceProvider.getController(sdkInstance).syncInApp(context)
    }
}
