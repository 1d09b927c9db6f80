/*
 * Picks one of three sync handler log texts by kind: 0 for an instant app-close sync, 1 for app
 * close, and any other value for data sending. The text is built only when invoked.
 */
package reports

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

internal class SyncLogMessage(private val handler: SyncHandler, private val kind: Int) :
    Lambda<Any>(0), MessageSupplier {
    override fun invoke(): Any {
        return when (kind) {
            0 -> "Core_SyncHandler instantAppCloseDataSync() : syncing data instantly, scheduling app close sync not required"
            1 -> "Core_SyncHandler onAppClose() : "
            else -> "Core_SyncHandler scheduleDataSending() : "
        }
    }
}
