/*
 * Caches one CampaignRepository and one CampaignStorage per instance id. Each is created on its
 * first request, under a lock on its own map, so concurrent callers for one id get the same
 * object.
 */
package trigger

import android.content.Context
import sdk.SdkInstance

/**
 * One in-memory repository and one storage of trigger campaigns per SDK instance, by instance id.
 */
internal object RepositoryProvider {
    private val repositories = LinkedHashMap<String, CampaignRepository>()

    @JvmField
    val storages = LinkedHashMap<String, CampaignStorage>()

    @JvmStatic
    fun repository(sdkInstance: SdkInstance): CampaignRepository = synchronized(repositories) {
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) { CampaignRepository(sdkInstance) }
    }

    @JvmStatic
    fun storage(context: Context, sdkInstance: SdkInstance): CampaignStorage = synchronized(storages) {
        // Built with the application context, so the cached helper does not hold the caller's
        // context.
        storages.getOrPut(sdkInstance.instanceMeta.instanceId) { CampaignStorage(context.applicationContext, sdkInstance) }
    }
}
