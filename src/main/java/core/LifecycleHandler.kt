package core

import android.content.Context
import app.logging.PushNotificationHandler
import inapp.util.SdkStarter
import sdk.SdkInstance

// Runs the app-open work of an instance once it is initialised, if the app is in the foreground.
internal class LifecycleHandler(private val context: Context, val sdkInstance: SdkInstance) {
    fun onSdkInitialised() {
        sdkInstance.logger.log { "Core_LifecycleHandler onSdkInitialised() : foreground: ${SdkStarter.isAppInForeground}" }
        if (SdkStarter.isAppInForeground) onAppOpen()
    }

    fun onAppOpen() {
        PushNotificationHandler(sdkInstance, 0).onAppOpen(context)
    }
}
