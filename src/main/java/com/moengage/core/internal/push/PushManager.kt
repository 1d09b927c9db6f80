package com.moengage.core.internal.push

import android.content.Context
import com.moengage.firebase.internal.FcmHandlerImpl
import sdk.SdkInstance

// The push modules the core talks to: the push base module (found by its class name when the app
// includes it) and the FCM module.
object PushManager {
    interface PushBaseHandler {
        fun initialise(context: Context, sdkInstance: SdkInstance)
        fun clearData(context: Context, sdkInstance: SdkInstance)
        fun updateNotificationPermission(context: Context, sdkInstance: SdkInstance)
        fun onAppOpen(context: Context)
    }

    @JvmField
    val pushBaseHandler: PushBaseHandler? = try {
        Class.forName("com.moengage.pushbase.internal.PushBaseHandlerImpl").getDeclaredConstructor().newInstance() as PushBaseHandler
    } catch (t: Throwable) {
        null
    }

    @JvmField
    val fcmHandler: FcmHandlerImpl? = FcmHandlerImpl()

    // Another push service's module: the app includes none.
    @JvmField
    val otherPushHandler: PushBaseHandler? = null
}
