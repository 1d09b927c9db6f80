package nudgecache

import android.view.View
import inapp.meta.InAppConfigMeta
import sdk.SdkInstance
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

// The nudges on screen: their configs per SDK instance and their views, by key.
object NudgeViewCache {
    private val configs = ConcurrentHashMap<String, MutableMap<String, InAppConfigMeta>>()

    @JvmField
    val nudgeViews: MutableMap<String, View> = Collections.synchronizedMap(LinkedHashMap())

    @JvmStatic
    fun getNudgeConfigs(sdkInstance: SdkInstance): MutableMap<String, InAppConfigMeta> =
        configs.getOrPut(sdkInstance.instanceMeta.instanceId) { Collections.synchronizedMap(LinkedHashMap()) }
}
