/*
 * Creates each SDK instance's in-app parts lazily, on first request, and keeps them in concurrent
 * maps keyed by the instance id. Every later call with the same id gets the same object back. The
 * alias getters lead to the same maps, so state set through one name is seen through the other.
 * The repository, sync handler and delivery logger keep whatever the first caller's context gave
 * them.
 */
package inapp

import android.content.Context
import core.SdkFactory
import registry.SdkRegistry
import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

// The in-app module's parts per SDK instance (by instance id): its controller, cache,
// repository, sync handler, delivery logger, test-session state and event processing.
internal object InAppInstanceProvider {
    /**
     * As a JvmField this map is a plain static field for Java callers, so code can read or put
     * controllers directly without going through getController.
     */
    @JvmField
    val controllers = ConcurrentHashMap<String, InAppManager>()

    /**
     * Exposed like the controllers map, so a cache placed here directly is the one getCache and
     * getState return.
     */
    @JvmField
    val caches = ConcurrentHashMap<String, InAppCache>()
    /**
     * Like the public maps, these are keyed by instance id. Nothing in this object removes an
     * entry, so a part lives as long as the process once created.
     */
    private val repositories = ConcurrentHashMap<String, InAppRepository>()
    private val syncHandlers = ConcurrentHashMap<String, InAppSyncHandler>()
    private val deliveryLoggers = ConcurrentHashMap<String, DeliveryLogger>()
    private val appStates = ConcurrentHashMap<String, TestInAppState>()

    /**
     * A getter with no backing field, so each read goes to SdkRegistry again.
     */
    val instances get() = SdkRegistry.instances

    /**
     * The key for every map here: two SdkInstance objects with the same instance id share one
     * controller, cache, repository and so on.
     */
    private fun id(sdkInstance: SdkInstance) = sdkInstance.instanceMeta.instanceId

    /**
     * Kotlin's getOrPut on a ConcurrentMap may run the factory twice on a race, but only one value
     * is stored and returned to both callers.
     */
    fun getController(sdkInstance: SdkInstance): InAppManager =
        controllers.getOrPut(id(sdkInstance)) { InAppManager(sdkInstance) }

    fun getCache(sdkInstance: SdkInstance): InAppCache = caches.getOrPut(id(sdkInstance)) { InAppCache() }

    fun getRepository(context: Context, sdkInstance: SdkInstance): InAppRepository =
        repositories.getOrPut(id(sdkInstance)) {
            // Built from the application context of the first caller; contexts passed on later
            // calls for the same id are ignored.
            InAppRepository(context.applicationContext, sdkInstance, SdkFactory.getModuleComponent(context, sdkInstance))
        }

    fun getSyncHandler(context: Context, sdkInstance: SdkInstance): InAppSyncHandler =
        syncHandlers.getOrPut(id(sdkInstance)) { InAppSyncHandler(context.applicationContext, sdkInstance) }

    fun getDeliveryLogger(sdkInstance: SdkInstance): DeliveryLogger =
        deliveryLoggers.getOrPut(id(sdkInstance)) {
            // The repository is resolved per use with the context the logger supplies, and the
            // test state is the same object getAppState returns for this instance.
            DeliveryLogger(sdkInstance, { getRepository(it, sdkInstance) }, getAppState(sdkInstance))
        }

    fun getAppState(sdkInstance: SdkInstance): TestInAppState = appStates.getOrPut(id(sdkInstance)) { TestInAppState() }

    /**
     * This and the following aliases return the very object of their underlying getter, never a
     * second copy.
     */
    fun getStateHolder(context: Context, sdkInstance: SdkInstance): InAppRepository = getRepository(context, sdkInstance)

    fun getCampaignHandler(sdkInstance: SdkInstance): InAppManager = getController(sdkInstance)

    fun getSessionTerminationHandler(sdkInstance: SdkInstance): DeliveryLogger = getDeliveryLogger(sdkInstance)

    fun getEventManager(sdkInstance: SdkInstance): TestInAppState = getAppState(sdkInstance)

    fun getState(sdkInstance: SdkInstance): InAppCache = getCache(sdkInstance)

    // The instance's in-app trigger evaluator: an event it is given is evaluated against the
    // stored campaign paths.
    fun getEventHandler(context: Context, sdkInstance: SdkInstance): trigger.CampaignEvaluator =
        trigger.CampaignEvaluatorProvider.getEvaluator(context, sdkInstance, models.CampaignModule.IN_APP)

    // The test in-app event tracker (the delivery logger records test events).
    fun getEventProcessor(sdkInstance: SdkInstance): DeliveryLogger = getDeliveryLogger(sdkInstance)
}
