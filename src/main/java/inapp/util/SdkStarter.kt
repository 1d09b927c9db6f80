package inapp.util

import android.content.Context
import android.content.SharedPreferences
import base.AppContext
import registry.SdkRegistry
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
        get() = SdkRegistry.defaultInstance?.sdkConfig?.isEnabled == true

    // How the SDK's requests to the data center are sent.
    @JvmStatic
    val requestOptions = network.RequestOptions()

    @JvmStatic
    fun sharedPreference(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Synchronized
    fun start(config: SdkConfig): SdkInstance {
        AppContext.init(config.application)
        val existing = SdkRegistry.getInstance(config.appId)
        if (existing != null) {
            existing.sdkConfig.isEnabled = true
            return existing
        }
        val sdkInstance = SdkRegistry.addInstance(SdkInstance(InstanceMeta(config.appId), config.initConfig))
        AppContext.logger().print(3) { "SdkStarter start(): started ${config.appId}" }
        return sdkInstance
    }
}
