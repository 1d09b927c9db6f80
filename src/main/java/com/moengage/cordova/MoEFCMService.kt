/*
 * Receives Firebase messages and token refreshes. For a message, it first starts the SDK from
 * manifest metadata and launcher/small icons when no enabled default instance exists. Then, for a
 * non-empty data payload whose push_from value is "moengage", it hands the data to a shared
 * MoEFireBaseHelper created on first use. For a new token, it queues a task on the default
 * instance's task handler, or only logs when no default instance exists. Both overrides are final,
 * so subclasses cannot alter this flow.
 */
package com.moengage.cordova

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import datacenter.DataCenterRegistry
import firebase.FireBaseHelperLog
import firebase.MoEFireBaseHelper
import notification.IconConfig
import app.push.processing.PushHelper
import app.push.processing.PushHelperLogSupplier
import sdk.state.DataCenter
import registry.SdkRegistry
import sdk.SdkConfig
import inapp.util.SdkStarter
import app.fcm.DeferredTaskRunnable
import app.fcm.FcmInstanceRegistry

open class MoEFCMService : FirebaseMessagingService() {

    final override fun onMessageReceived(message: RemoteMessage) {
        val defaultInstance = SdkRegistry.defaultInstance
        // Initialise the SDK from the manifest metadata when no enabled instance is available.
        if (defaultInstance == null || defaultInstance.sdkStatus.isEnabled.not()) {
            // getIdentifier returns 0 when the resource is not found, so the icon ids passed on
            // below may be 0.
            val defaultLargeIcon: Int =
                application.resources.getIdentifier(
                    "ic_launcher",
                    "mipmap",
                    application.packageName
                )
            val defaultSmallIcon: Int =
                application.resources.getIdentifier(
                    "small_icon",
                    "drawable",
                    application.packageName
                )
            // Only NameNotFoundException is caught, and nothing further is done with it, so
            // execution continues to payload handling without a started SDK. Exceptions of other
            // kinds thrown here are not caught.
            try {
                val ai: ApplicationInfo =
                    packageManager.getApplicationInfo(
                        application.packageName,
                        PackageManager.GET_META_DATA
                    )
                val appId = ai.metaData.getString("moengage_app_id")
                // Bundle.getInt returns 0 when the key is absent, so a missing entry looks up data
                // center 0.
                val dataCenterId: Int = ai.metaData.getInt("moengage_datacenter_id")
                val sdkConfig = SdkConfig(application, appId as String)
                // The cast throws if the lookup yields null.
                val dataCenter = DataCenterRegistry.dataCenters[dataCenterId] as DataCenter
                val initConfig = sdkConfig.initConfig
                // The data center and icons are set on the config before SdkStarter.start so that
                // they are part of the config it receives.
                initConfig.dataCenter = dataCenter
                initConfig.notificationConfig.iconConfig =
                    IconConfig(defaultSmallIcon, defaultLargeIcon, 0)
                SdkStarter.start(sdkConfig)
            } catch (e: PackageManager.NameNotFoundException) {
                e.message
            }
        }
        // Messages with an empty data map skip all push handling.
        if (message.data.isNotEmpty()) {
            var pushProcessor = PushHelper.instance
            // Double-checked creation of the shared PushHelper; in this method it only supplies
            // context for the error log below.
            if (pushProcessor == null) {
                synchronized(PushHelper::class.java) {
                    pushProcessor = PushHelper.instance
                    if (pushProcessor == null) {
                        pushProcessor = PushHelper(0)
                    }
                    PushHelper.instance = pushProcessor
                }
            }
            val data = message.data
            // Only payloads sent from MoEngage are handled.
            try {
                // Both checks run inside the try, so any exception while reading the map is logged
                // and the message is dropped.
                if (!data.containsKey("push_from")) {
                    return
                }
                if ("moengage" != data["push_from"]) {
                    return
                }
            } catch (e: Throwable) {
                MoEFireBaseHelper.log(1, e, null, PushHelperLogSupplier(pushProcessor, 11), 4)
                return
            }
            // Double-checked creation ensures that concurrent callbacks share one
            // MoEFireBaseHelper; the same pattern appears in onNewToken.
            if (MoEFireBaseHelper.instance == null) {
                synchronized(MoEFireBaseHelper::class.java) {
                    if (MoEFireBaseHelper.instance == null) {
                        MoEFireBaseHelper.instance = MoEFireBaseHelper()
                    }
                }
            }
            val fireBaseHelper = MoEFireBaseHelper.instance as MoEFireBaseHelper
            fireBaseHelper.handlePayload(applicationContext, message.data)
        }
    }

    final override fun onNewToken(token: String) {
        if (MoEFireBaseHelper.instance == null) {
            synchronized(MoEFireBaseHelper::class.java) {
                if (MoEFireBaseHelper.instance == null) {
                    MoEFireBaseHelper.instance = MoEFireBaseHelper()
                }
            }
        }
        val fireBaseHelper = MoEFireBaseHelper.instance as MoEFireBaseHelper
        val context = applicationContext
        val sdkInstance = SdkRegistry.defaultInstance
        // With no default instance, the token is only logged and not handed on anywhere.
        if (sdkInstance == null) {
            MoEFireBaseHelper.log(0, null, null, FireBaseHelperLog(fireBaseHelper, 1), 7)
        } else {
            // The token work runs through the instance's task handler rather than directly inside
            // this callback.
            val tokenHandler = FcmInstanceRegistry.instanceFor(sdkInstance)
            tokenHandler.sdkInstance.taskHandler.executeRunnable(
                DeferredTaskRunnable(context, tokenHandler, token, "App", 0)
            )
        }
    }
}
