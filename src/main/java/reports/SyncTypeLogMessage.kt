/*
 * Formats a sync handler log line that embeds the given sync type, building it only when invoked.
 * Kind 0 is for app-close scheduling, 1 for background scheduling, and any other value for the
 * conditional background check.
 */
package reports

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

internal class SyncTypeLogMessage(
    private val handler: SyncHandler,
    private val syncType: String,
    private val kind: Int,
) : Lambda<Any>(0), MessageSupplier {
    override operator fun invoke(): Any {
        return when (kind) {
            0 -> "Core_SyncHandler scheduleAppCloseSync() : Sync Type - $syncType"
            1 -> "Core_SyncHandler scheduleBackgroundSync() : Scheduling background sync, type: $syncType"
            else -> "Core_SyncHandler scheduleBackgroundSyncIfRequired() : SyncType: $syncType"
        }
    }
}
