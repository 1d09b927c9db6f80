/*
 * Serializes the remote-config reloads of one instance. The first caller runs the load loop, while
 * callers that arrive during it only set hasPendingSync, and the loop runs again while that flag
 * was set during a load.
 */
package core

import android.content.Context
import remoteconfig.RemoteConfigLoader
import sdk.SdkInstance

// Keeps an instance's remote configuration up to date; a sync asked for while one runs is done
// right after it.
class AppSyncManager(val sdkInstance: SdkInstance) {
    @Volatile
    var isSyncInProgress = false

    @Volatile
    var hasPendingSync = false

    fun syncConfig(context: Context) {
        synchronized(this) {
            if (isSyncInProgress) {
                hasPendingSync = true
                return
            }
            isSyncInProgress = true
        }
        try {
            do {
                // Clearing the flag before each load means requests made during that load cause
                // exactly one more pass. For example, three calls during one load lead to one
                // extra load.
                hasPendingSync = false
                sdkInstance.logger.log { "Core_AppSyncManager syncConfig() : loading config" }
                sdkInstance.remoteConfig = RemoteConfigLoader().load(context, sdkInstance)
            } while (hasPendingSync)
        } catch (t: Throwable) {
            // A failing load ends the loop, and any pending request is dropped with it.
            sdkInstance.logger.log(1, t) { "Core_AppSyncManager syncConfig() : " }
        } finally {
            // This reset runs in finally, so a failure does not keep later syncConfig calls
            // returning early.
            isSyncInProgress = false
        }
    }

    fun forceSync(context: Context) = syncConfig(context)
}
