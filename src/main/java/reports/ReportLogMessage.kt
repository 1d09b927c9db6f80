/*
 * Supplies fixed log texts for the reports manager and handler, chosen by messageId, and builds
 * the string only when the logger invokes it. Ids 0 to 21 are exposed as shared companion
 * instances. Ids 22 and 23 are created per use through the handler constructor, as
 * InstanceSyncTask does. Several ids share a text that ends in a separator and carries no further
 * detail.
 */
package reports

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

/**
 * Arity is passed straight to Lambda; every construction in this document passes 0.
 */
internal class ReportLogMessage(arity: Int, private val messageId: Int) : Lambda<Any>(arity), MessageSupplier {

    /**
     * Builds with arity 0 and the given id, so callers holding a ReportsHandler can reach ids that
     * have no shared instance.
     */
    constructor(reportsHandler: ReportsHandler, messageId: Int) : this(0, messageId)

    /**
     * Ids are not checked; 23, anything above it, and negative ids all yield the else text.
     */
    override fun invoke() = when (messageId) {
        0 -> "Core_ReportsManager backgroundSync() : app is in foreground, background sync execution not required"

        1 -> "Core_ReportsManager backgroundSync() : Initiating background for all instances"

        2 -> "Core_ReportsManager backgroundSync() : "

        3 -> "Core_ReportsManager backgroundSync() : Background Sync Job Completed"

        4 -> "Core_ReportsManager batchAndSyncData() : "

        5 -> "Core_ReportsManager batchAndSyncDataAsync() : "

        6 -> "Core_ReportsManager batchData() : "

        7 -> "Core_ReportsManager onAppClose() : "

        8 -> "Core_ReportsManager onAppClose() : "

        9 -> "Core_ReportsManager onAppOpen() : "

        10 -> "Core_ReportsManager schedulePeriodicFlushIfRequired() : "

        11 -> "Core_ReportsManager schedulePeriodicFlushIfRequired() : "

        12 -> "Core_ReportsManager schedulePeriodicFlushIfRequired() : Will sync data."

        13 -> "Core_ReportsManager schedulePeriodicFlushIfRequired() : "

        14 -> "Core_ReportsManager scheduleRetry() : Will schedule retry if required."

        15 -> "Core_ReportsManager scheduleRetry() : will not schedule retry, count exhausted."

        16 -> "Core_ReportsManager shutDownPeriodicFlush() : "

        17 -> "Core_ReportsManager shutDownPeriodicFlush() : Shutting down scheduler."

        18 -> "Core_ReportsManager syncData() : "

        19 -> "Core_ReportsManager syncDataAsync() : "

        20 -> "Core_ReportsManager syncDataForAllInstances() : "

        21 -> "Core_ReportsManager syncDataForAllInstances() : App in foreground, will not proceed."

        22 -> "Core_ReportsHandler onBackgroundSync() : "

        else -> "Core_ReportsHandler onBackgroundSync() : "
    }

    companion object {
        @JvmField
        val foregroundSkipped = ReportLogMessage(0, 0)

        @JvmField
        val initiatingAllInstances = ReportLogMessage(0, 1)

        @JvmField
        val backgroundSyncEmpty = ReportLogMessage(0, 2)

        @JvmField
        val backgroundJobCompleted = ReportLogMessage(0, 3)

        @JvmField
        val batchAndSyncData = ReportLogMessage(0, 4)

        @JvmField
        val batchAndSyncDataAsync = ReportLogMessage(0, 5)

        @JvmField
        val batchData = ReportLogMessage(0, 6)

        @JvmField
        val appCloseSync = ReportLogMessage(0, 7)

        @JvmField
        val appCloseSyncEmpty = ReportLogMessage(0, 8)

        @JvmField
        val appOpen = ReportLogMessage(0, 9)

        @JvmField
        val periodicFlushEmpty = ReportLogMessage(0, 10)

        @JvmField
        val periodicFlushSkipped = ReportLogMessage(0, 11)

        @JvmField
        val periodicFlushWillSync = ReportLogMessage(0, 12)

        @JvmField
        val periodicFlushIssue = ReportLogMessage(0, 13)

        @JvmField
        val retryWillSchedule = ReportLogMessage(0, 14)

        @JvmField
        val retryExhausted = ReportLogMessage(0, 15)

        @JvmField
        val periodicFlushShutdown = ReportLogMessage(0, 16)

        @JvmField
        val schedulerShutdown = ReportLogMessage(0, 17)

        @JvmField
        val syncData = ReportLogMessage(0, 18)

        @JvmField
        val syncDataAsync = ReportLogMessage(0, 19)

        @JvmField
        val syncAllInstances = ReportLogMessage(0, 20)

        /**
         * Last shared entry; ids 22 and 23 have no companion instance.
         */
        @JvmField
        val syncForegroundSkipped = ReportLogMessage(0, 21)
    }
}
