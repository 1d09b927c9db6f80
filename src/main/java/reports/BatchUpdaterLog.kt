/*
 * Supplies a fixed log message for a lazy logger call: invoke maps caseIndex 0, 1 or 2 to its own
 * text, and any other index to a shared fallback text.
 */
package reports

import app.logging.PushNotificationHandler

// Log messages of the batch updater, picked by caseIndex.
internal class BatchUpdaterLog(
    private val updater: PushNotificationHandler,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> "Core_BatchUpdater savedBatchMeta() : "
            1 -> "Core_BatchUpdater updateBatchIfRequired() : Batch already updated."
            2 -> "Core_BatchUpdater updateBatchIfRequired() : Updating batch."
            else -> "Core_BatchUpdater updateBatchIfRequired() : "
        }
    }
}
