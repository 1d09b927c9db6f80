/*
 * Starts the SDK when the app starts, using an app ID and data-center ID read from the manifest
 * meta-data and the launcher and small icon resources. After the SDK starts, it installs an
 * EventHandler on EventDispatcher, replays events queued before that handler existed, enables the
 * consent queue for the app ID, and attaches an EventCallback to the registered instance's in-app
 * cache.
 */
package com.draterel.app

import android.app.Application
import android.content.pm.PackageManager
import base.AppContext
import app.events.ConsentListener
import app.events.EventCallback
import app.events.EventDispatcher
import inapp.InAppInstanceProvider
import registry.SdkRegistry
import sdk.state.DataCenter
import notification.IconConfig
import datacenter.DataCenterRegistry
import sdk.SdkConfig
import setup.EventHandler
import inapp.util.SdkStarter

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        try {
            // Resolve icon resource IDs dynamically.
            val launcherIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName)
            // getIdentifier returns 0 when no such resource exists, so either icon ID can be 0.
            val smallIconId = resources.getIdentifier("small_icon", "drawable", packageName)

            // App ID and data center come from the manifest meta-data.
            val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            if (metaData != null) {
                val moEngageAppId = metaData.getString("moengage_app_id")
                // Bundle.getInt returns 0 when the key is absent.
                val dataCenterId = metaData.getInt("moengage_datacenter_id")
                if (moEngageAppId != null) {
                    val sdkConfig = SdkConfig(this, moEngageAppId)

                    // An ID with no registry entry yields null, and the non-null cast then throws.
                    val dataCenter = DataCenterRegistry.dataCenters[dataCenterId] as DataCenter
                    sdkConfig.initConfig.dataCenter = dataCenter

                    val iconConfig = IconConfig(smallIconId, launcherIconId, 0)
                    sdkConfig.initConfig.notificationConfig.iconConfig = iconConfig

                    SdkStarter.start(sdkConfig)

                    // Register the event handler and flush events queued before it existed.
                    val eventHandler = EventHandler()
                    try {
                        EventDispatcher.handler = eventHandler
                        val pendingEvents = EventDispatcher.pendingEvents
                        for (event in pendingEvents) {
                            // Each replayed event is handled while holding EventDispatcher.lock.
                            synchronized(EventDispatcher.lock) {
                                EventDispatcher.handler?.handle(event)
                            }
                        }
                        // The queue is cleared only after every queued event has been handled.
                        pendingEvents.clear()
                        // Self-handled trigger campaigns of the instance reach the handler through
                        // EventCallback, whose events are dispatched from now on.
                        ConsentListener.getQueue(moEngageAppId).enabled = true
                        // If no instance is registered for the app ID, no trigger delegate is set.
                        SdkRegistry.getInstance(moEngageAppId)?.let {
                            InAppInstanceProvider.getCache(it).triggerDelegate = EventCallback(eventHandler, moEngageAppId)
                        }
                    } catch (t: Throwable) {
                        // Handler-setup failures are logged at level 1 and not rethrown, so the
                        // SDK stays started.
                        AppContext.logger().print(1, t) { "Failed to set event handler" }
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Package info unavailable; SDK setup is skipped.
        }
    }
}
