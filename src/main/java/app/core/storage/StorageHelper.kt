package app.core.storage

import android.content.Context
import app.back.CampaignPayloadParser
import datastore.RemoteStore
import sdk.SdkInstance
import app.storage.KeyValueStore
import inapp.PreferenceStore
import cache.ModuleCache
import inapp.util.SdkStarter
import datastore.KeyValueDb
import storage.prefs.EncryptedPrefStore
import java.util.concurrent.ConcurrentHashMap

object StorageHelper {

    /**
     * A Map for caching one ModuleCache per instance id, safe to read while another thread adds.
     */
    @JvmField
    val instances = ConcurrentHashMap<String, ModuleCache>()

    /**
     * Assigned only by initCommonStorageHelper. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commonStorageHelper: CampaignPayloadParser

    fun getCommonPreferences(context: Context): PreferenceStore {
        val sharedPref =
            context.getSharedPreferences("pref_moe_common", Context.MODE_PRIVATE)
        return PreferenceStore(sharedPref, 14)
    }

    /**
     * Repeat calls keep the first parser instead of replacing it.
     */
    fun initCommonStorageHelper() {
        if (!this::commonStorageHelper.isInitialized) {
            commonStorageHelper = CampaignPayloadParser()
        }
    }

    /**
     * @param context Context of the application.
     * @param sdkInstance Pass the app configuration.
     * @return A ModuleCache instance for the instance id of the given sdkInstance.
     */
    fun getInstance(context: Context, sdkInstance: SdkInstance): ModuleCache {
        // The unlocked read skips the lock once an id is cached. The second check inside the lock
        // stops two threads from both building a cache for the same id.
        if (instances[sdkInstance.instanceMeta.instanceId] == null) {
            synchronized(StorageHelper::class.java) {
                if (instances[sdkInstance.instanceMeta.instanceId] == null) {
                    val remoteStore = RemoteStore(context, sdkInstance)
                    val preferenceProviders = createPreferenceStorage(context, sdkInstance)

                    val cachedSource = KeyValueDb(context, remoteStore, sdkInstance)
                    instances[sdkInstance.instanceMeta.instanceId] =
                        ModuleCache(preferenceProviders, remoteStore, cachedSource)
                }
            }
        }
        // Never null here, because the block above stores a value for this id when none exists.
        return instances[sdkInstance.instanceMeta.instanceId]!!
    }

    /**
     * Uses encrypted preferences when storage encryption is enabled, plain preferences otherwise.
     */
    fun createPreferenceStorage(context: Context, sdkInstance: SdkInstance): KeyValueStore {
        return if (sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled) {
            // Encrypted and plain stores use different preference file names. Toggling encryption
            // switches to another file rather than rereading the old one.
            EncryptedPrefStore(
                "MoEngageSharedPrefKey",
                SdkStarter.sharedPreference(context, "pref_moe_encrypted")
            )
        } else {
            PreferenceStore(SdkStarter.sharedPreference(context, "pref_moe"), 14)
        }
    }
}
