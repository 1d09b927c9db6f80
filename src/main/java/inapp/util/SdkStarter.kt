package inapp.util

import android.content.Context
import android.content.SharedPreferences
import base.AppContext
import app.back.DispatchRunnable
import app.tasks.RenderEvent
import common.StoryOwner
import core.SdkFactory
import global.GlobalResources
import registry.SdkRegistry
import reports.SdkTask
import utils.InitialisationHandler
import sdk.InstanceMeta
import sdk.SdkConfig
import sdk.SdkInstance

// Starts an SDK instance for a config and registers it; a second start for the same app id
// keeps the instance that runs.
object SdkStarter {
    // Whether the app's process is in the foreground; set by the process lifecycle observer.
    @Volatile
    @JvmStatic
    var isAppInForeground: Boolean = false

    // Whether the default instance is started and enabled.
    @JvmStatic
    val isEnabled: Boolean
        get() = SdkRegistry.defaultInstance?.sdkStatus?.isEnabled == true

    // How the SDK's requests to the data center are sent.
    @JvmStatic
    val requestOptions = network.RequestOptions()

    // Whether the default instance's init task has completed.
    @JvmStatic
    val isInitialised: Boolean
        get() = SdkRegistry.defaultInstance?.let { SdkFactory.getCoreController(it).initialisationState.isInitialised } == true

    @JvmStatic
    fun sharedPreference(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Synchronized
    fun start(config: SdkConfig): SdkInstance {
        AppContext.init(config.application)
        val existing = SdkRegistry.getInstance(config.appId)
        if (existing != null) {
            existing.sdkStatus.isEnabled = true
            return existing
        }
        val sdkInstance = SdkRegistry.addInstance(SdkInstance(InstanceMeta(config.appId), config.initConfig))
        // The init task (SdkTask type 12) and, on the main thread, the lifecycle callbacks
        // (DispatchRunnable kind 3).
        sdkInstance.taskHandler.submit(
            RenderEvent("INITIALISATION", true, SdkTask(sdkInstance, config.application, InitialisationHandler(config.appId)))
        )
        GlobalResources.mainThreadHandler.post(DispatchRunnable(3, sdkInstance, StoryOwner(config.application)))
        AppContext.logger().print(3) { "SdkStarter start(): started ${config.appId}" }
        return sdkInstance
    }
}
