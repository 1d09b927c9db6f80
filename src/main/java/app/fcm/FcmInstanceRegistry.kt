package app.fcm

import android.content.Context
import app.back.AppUtils
import compliance.ComplianceHandler
import compliance.ComplianceRequest
import sdk.SdkInstance

object FcmInstanceRegistry {

    val instances = mutableMapOf<String, FcmInstance>()
    val handlers = mutableMapOf<String, ComplianceHandler>()

    fun instanceFor(sdkInstance: SdkInstance): FcmInstance {
        var instance = instances[sdkInstance.meta.appId]
        if (instance == null) synchronized(FcmInstanceRegistry::class.java) {
            // A second lookup under the lock reuses an instance stored by another caller after the
            // first check, so callers that reach the lock share one instance per app id.
            instance = instances[sdkInstance.meta.appId]
                ?: FcmInstance(sdkInstance)
            instances[sdkInstance.meta.appId] = instance!!
        }
        return instance!!
    }

    fun handlerFor(context: Context, sdkInstance: SdkInstance): ComplianceHandler {
        var instance = handlers[sdkInstance.meta.appId]
        // Same per-app-id lookup and lock as instanceFor, but for compliance handlers, each built
        // with the app storage and a request argument of 0.
        if (instance == null) synchronized(FcmInstanceRegistry::class.java) {
            instance = handlers[sdkInstance.meta.appId] ?: ComplianceHandler(
                ComplianceRequest(
                    AppUtils.getStorage(context), sdkInstance, 0
                )
            )
            handlers[sdkInstance.meta.appId] = instance!!
        }
        return instance!!
    }

}
