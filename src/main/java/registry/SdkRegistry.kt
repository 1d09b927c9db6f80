package registry

import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

// The started SDK instances by app id; the first one started is the default instance.
object SdkRegistry {
    @JvmField
    val instances: MutableMap<String, SdkInstance> = ConcurrentHashMap()

    @Volatile
    var defaultInstance: SdkInstance? = null
        private set

    @Synchronized
    fun addInstance(sdkInstance: SdkInstance): SdkInstance {
        val existing = instances.putIfAbsent(sdkInstance.instanceMeta.instanceId, sdkInstance) ?: sdkInstance
        if (defaultInstance == null) defaultInstance = existing
        return existing
    }

    fun getInstance(instanceId: String?): SdkInstance? = instanceId?.let { instances[it] }

    fun getInstanceForAppId(appId: String): SdkInstance? = instances[appId]
}
