/*
 * Keeps one controller, repository and listener holder per SDK instance id and creates each lazily
 * on first request. All three getters lock the same object, so concurrent callers for one id get
 * the same shared instance.
 */
package pushbase

import android.content.Context
import app.actions.PushListenerHolder
import sdk.SdkInstance

// The push module's parts per SDK instance (by instance id): its controller, repository and
// listener holder.
object PushInstanceProvider {
    private val controllers = mutableMapOf<String, PushController>()
    private val repositories = mutableMapOf<String, PushRepository>()
    private val caches = mutableMapOf<String, PushListenerHolder>()

    fun getControllerForInstance(sdkInstance: SdkInstance): PushController = synchronized(this) {
        controllers.getOrPut(sdkInstance.instanceMeta.instanceId) { PushController(sdkInstance) }
    }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): PushRepository = synchronized(this) {
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
            // Holds the application context, so the cached repository does not keep the caller's
            // activity or service alive.
            PushRepository(PushLocalRepository(context.applicationContext, sdkInstance))
        }
    }

    fun getCacheForInstance(sdkInstance: SdkInstance): PushListenerHolder = synchronized(this) {
        caches.getOrPut(sdkInstance.instanceMeta.instanceId) { PushListenerHolder() }
    }
}
