/*
 * Keeps one of each stateful core component per SDK instance, in concurrent maps keyed by the
 * instance id. A later call with the same id returns the stored object, whatever context or
 * instance object it passes. Handlers without their own state are built anew on each call.
 * ModuleComponent is also new each time but wraps the cached repository.
 */
package core

import analytics.utm.SessionHandler
import android.content.Context
import app.core.storage.StorageHelper
import core.logging.ModuleComponent
import lifecycle.LifecycleManager
import reports.ReportsHandler
import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

// The per-instance components of the SDK core, each built once per instance id.
internal object SdkFactory {
    /**
     * Nothing here removes an entry, so a component, once built, stays for the life of the
     * process.
     */
    private val repositories = ConcurrentHashMap<String, CoreRepository>()
    private val controllers = ConcurrentHashMap<String, CoreController>()
    private val reportsHandlers = ConcurrentHashMap<String, ReportsHandler>()
    private val sessionHandlers = ConcurrentHashMap<String, SessionHandler>()
    private val lifecycleManagers = ConcurrentHashMap<String, LifecycleManager>()
    private val dataSyncManagers = ConcurrentHashMap<String, DataSyncManager>()
    private val sdkCaches = ConcurrentHashMap<String, SdkCache>()
    private val callbackCaches = ConcurrentHashMap<String, CallbackCache>()

    private fun id(sdkInstance: SdkInstance) = sdkInstance.instanceMeta.instanceId

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): CoreRepository =
        repositories.getOrPut(id(sdkInstance)) {
            // The application context is stored, so the cached repository holds no reference to
            // the caller's activity.
            CoreRepository(context.applicationContext, sdkInstance, StorageHelper.getInstance(context, sdkInstance))
        }

    fun getCoreController(sdkInstance: SdkInstance): CoreController =
        controllers.getOrPut(id(sdkInstance)) { CoreController(sdkInstance) }

    fun getReportsHandlerForInstance(sdkInstance: SdkInstance): ReportsHandler =
        reportsHandlers.getOrPut(id(sdkInstance)) { ReportsHandler(sdkInstance) }

    fun getSessionHandler(context: Context, sdkInstance: SdkInstance): SessionHandler =
        sessionHandlers.getOrPut(id(sdkInstance)) { SessionHandler(context.applicationContext, sdkInstance) }

    // The activity and process lifecycle observers of an instance.
    fun get(sdkInstance: SdkInstance): LifecycleManager =
        lifecycleManagers.getOrPut(id(sdkInstance)) { LifecycleManager(sdkInstance) }

    /**
     * Not cached: each call gives a new handler over the application context.
     */
    fun getDataHandler(context: Context, sdkInstance: SdkInstance): DataHandler =
        DataHandler(context.applicationContext, sdkInstance)

    fun getTrackingHandler(sdkInstance: SdkInstance): TrackingHandler = TrackingHandler(sdkInstance)

    fun getLifecycleHandler(context: Context, sdkInstance: SdkInstance): LifecycleHandler =
        LifecycleHandler(context.applicationContext, sdkInstance)

    fun getEventTracker(sdkInstance: SdkInstance): EventTracker = EventTracker(sdkInstance)

    fun getDataSyncManager(context: Context, sdkInstance: SdkInstance): DataSyncManager =
        dataSyncManagers.getOrPut(id(sdkInstance)) { DataSyncManager(context.applicationContext, sdkInstance) }

    /**
     * A new component on each call, over the cached repository of the instance.
     */
    fun getModuleComponent(context: Context, sdkInstance: SdkInstance): ModuleComponent =
        ModuleComponent(context.applicationContext, sdkInstance, getRepositoryForInstance(context, sdkInstance))

    fun getSdkCache(sdkInstance: SdkInstance): SdkCache = sdkCaches.getOrPut(id(sdkInstance)) { SdkCache() }

    fun getCallbackCache(sdkInstance: SdkInstance): CallbackCache =
        callbackCaches.getOrPut(id(sdkInstance)) { CallbackCache() }
}
