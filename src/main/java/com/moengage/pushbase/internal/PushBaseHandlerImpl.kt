package com.moengage.pushbase.internal

import android.content.Context
import app.logging.PushNotificationHandler
import app.push.processing.PushHelper
import com.moengage.core.internal.push.PushManager
import pushbase.PushInstanceProvider
import sdk.SdkInstance

// The push base module as the core finds it by name (PushManager): its start, its data and the
// notification permission state.
class PushBaseHandlerImpl : PushManager.PushBaseHandler {
    // From the module's start on, the default notification channel exists.
    override fun initialise(context: Context, sdkInstance: SdkInstance) {
        PushHelper.createDefaultChannel(context)
    }

    // On each app open the default channel exists again (the user may have deleted it).
    override fun onAppOpen(context: Context) {
        PushHelper.createDefaultChannel(context)
    }

    override fun clearData(context: Context, sdkInstance: SdkInstance) {
        PushInstanceProvider.getRepositoryForInstance(context, sdkInstance).clearData()
    }

    // Records the current permission state (tracked when it changed) for the instance.
    override fun updateNotificationPermission(context: Context, sdkInstance: SdkInstance) {
        PushNotificationHandler(sdkInstance, 0).updateNotificationPermission(context, false)
    }
}
