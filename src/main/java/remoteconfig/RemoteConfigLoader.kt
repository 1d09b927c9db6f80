package remoteconfig

import android.content.Context
import org.json.JSONObject
import remote.RemoteConfig
import sdk.SdkInstance

// Loads an instance's stored remote configuration, or the defaults when none is stored.
class RemoteConfigLoader {
    fun load(context: Context, sdkInstance: SdkInstance): RemoteConfig {
        val stored = context.getSharedPreferences("pref_moe", Context.MODE_PRIVATE)
            .getString("remote_configuration" + sdkInstance.instanceMeta.instanceId, null)
        return if (stored.isNullOrBlank()) RemoteConfig() else RemoteConfig.fromJson(JSONObject(stored))
    }
}
