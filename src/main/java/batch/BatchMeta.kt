package batch

import common.DevPreferences
import sdk.model.IntegratedModule

// The meta a batch is sent with: developer preferences, batch id, request time, the integrated
// modules, the batch number (-1 when not numbered) and how often it was retried.
class BatchMeta(
    val devPreferences: DevPreferences?,
    var batchId: String?,
    var requestTime: String?,
    val integrations: List<IntegratedModule>,
    val batchNumber: Long,
    val retryCount: Int
) {
    override fun toString(): String =
        "BatchMeta(batchId=$batchId, requestTime=$requestTime, batchNumber=$batchNumber, retryCount=$retryCount)"
}
