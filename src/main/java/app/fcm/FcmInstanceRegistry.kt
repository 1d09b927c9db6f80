/*
 * Keeps one FcmController and one ComplianceHandler per SDK instance, keyed by the instance id in
 * sdkInstance.instanceMeta. Each getter reads its map first. Only on a miss does it take the class
 * lock, look again, then build and store an entry. Repeated calls with the same id therefore
 * return the same object.
 */
package app.fcm

import android.content.Context
import compliance.ComplianceHandler
import compliance.ComplianceRequest
import sdk.SdkInstance

object FcmInstanceRegistry {

    /**
     * Keyed by instance id; entries are added by instanceFor and nothing in this object removes
     * them.
     */
    val instances = mutableMapOf<String, FcmController>()
    val handlers = mutableMapOf<String, ComplianceHandler>()

    fun instanceFor(sdkInstance: SdkInstance): FcmController {
        var instance = instances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) synchronized(FcmInstanceRegistry::class.java) {
            // This second lookup runs under the lock, so if another caller stored an entry between
            // the first read and the lock, that entry is kept and no new controller is built.
            instance = instances[sdkInstance.instanceMeta.instanceId]
                ?: FcmController(sdkInstance)
            instances[sdkInstance.instanceMeta.instanceId] = instance!!
        }
        return instance!!
    }

    fun getCoreRequestManager(context: Context, sdkInstance: SdkInstance): ComplianceHandler {
        var instance = handlers[sdkInstance.instanceMeta.instanceId]
        // Same per-app-id lookup and lock as instanceFor, but for compliance handlers, each built
        // with the app context and a request argument of 0.
        if (instance == null) synchronized(FcmInstanceRegistry::class.java) {
            instance = handlers[sdkInstance.instanceMeta.instanceId] ?: ComplianceHandler(
                ComplianceRequest(
                    context.applicationContext, sdkInstance, 0
                )
            )
            handlers[sdkInstance.instanceMeta.instanceId] = instance!!
        }
        return instance!!
    }

}
