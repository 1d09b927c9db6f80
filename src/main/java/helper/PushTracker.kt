package helper

import android.content.Context
import app.fcm.DeferredTaskRunnable
import app.inapp2.InAppCampaign
import app.tasks.RenderEvent
import sdk.SdkInstance

// Tracks what happens to push messages as events of the SDK instance.
object PushTracker {
    // A received push: a non-interactive event with the campaign's tracked keys.
    fun trackNotificationReceived(context: Context, sdkInstance: SdkInstance, attributes: Map<String, Any>) {
        val properties = InAppCampaign()
        for ((name, value) in attributes) properties.addAttribute(value, name)
        properties.trackInApp = false
        sdkInstance.taskHandler.submit(
            RenderEvent("TRACK_EVENT", false, DeferredTaskRunnable(sdkInstance, context, "MOE_NOTIFICATION_RECEIVED", properties, 6))
        )
    }
}
