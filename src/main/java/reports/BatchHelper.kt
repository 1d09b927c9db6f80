/*
 * Drains an instance's tracked data points into stored batches. Each pass reads up to 100 points,
 * wraps them with meta (batch id, request time and the current session if any), adds the batch and
 * only then deletes those points. The loop ends when the store is drained or a write fails.
 */
package reports

import android.content.Context
import cache.ModuleCache
import core.CoreRepository
import datapoint.Batch
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import utils.CoreUtils

// Moves an instance's tracked data points into batches ready to send, up to 100 data points a
// batch, each with its meta (batch id, request time and the current session).
class BatchHelper(val sdkInstance: SdkInstance) {
    fun persistBatch(context: Context, dataAccessor: ModuleCache) {
        val repository = CoreRepository(context, sdkInstance, dataAccessor)
        try {
            // For example, 250 points give batches of 100, 100 and 50. With exactly 200, a third
            // read finds nothing, logs and returns.
            while (true) {
                val dataPoints = repository.getDataPoints(BATCH_SIZE)
                if (dataPoints.isEmpty()) {
                    sdkInstance.logger.log(message = BatchHelperLogSupplier(this, 3))
                    return
                }
                val meta = JSONObject()
                    .put("bid", CoreUtils.getRequestId())
                    .put("request_time", CoreUtils.currentIsoTime())
                repository.session?.let {
                    sdkInstance.logger.log(message = BatchHelperLogSupplier(this, 0))
                    meta.put("session", JSONObject().put("sid", it.sessionId).put("start_time", it.startTime))
                }
                val payload = JSONObject()
                    .put("viewsCount", dataPoints.size)
                    .put("viewsInfo", JSONArray(dataPoints.map { JSONObject(it.details) }))
                    .put("meta", meta)
                // A failed insert returns -1. The points are not deleted, so the next call retries
                // them.
                if (repository.addBatch(Batch(-1L, payload)) == -1L) {
                    sdkInstance.logger.log(1, message = BatchHelperLogSupplier(this, 4))
                    return
                }
                // Deleting after the batch is added means a crash in between can duplicate points
                // but never lose them.
                repository.deleteDataPoints(dataPoints)
                // A short read means the store is now empty, which saves one more query.
                if (dataPoints.size < BATCH_SIZE) return
            }
        } catch (t: Throwable) {
            // Errors are logged, not thrown. Batches already added stay stored.
            sdkInstance.logger.log(1, t, message = BatchHelperLogSupplier(this, 2))
        }
    }

    private companion object {
        const val BATCH_SIZE = 100
    }
}
