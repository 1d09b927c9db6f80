/*
 * Turns stored interaction data into batches and uploads them one at a time, keeping retry
 * bookkeeping in each batch. batchAndSyncInteractionData persists a batch, then submits a
 * background task built with this handler. syncData holds lock while it repeatedly reads pending
 * batches, adds debug meta to each payload and posts it. A successful upload deletes the batch,
 * while a failure goes to onSyncDataFail. That method either records the retry in the batch or
 * deletes the batch and stores a failed-batch record, which the next upload attaches and then
 * clears.
 */
package reports

import android.content.Context
import app.back.AppUtils
import app.logging.PushNotificationHandler
import app.tasks.RenderEvent
import core.logging.ModuleComponent
import core.SdkFactory
import inapp.util.SdkStarter
import datapoint.Batch
import batch.BatchMeta
import network.SyncResponse
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import sync.SyncOptions

internal class ReportsHandler(val sdkInstance: SdkInstance) {
    val batchHelper = BatchHelper(sdkInstance)

    /**
     * Serializes syncData so that only one loop per handler reads, uploads and deletes batches at
     * a time; without it, two loops could post the same batch.
     */
    val lock = Any()

    /**
     * Edits the payload's "meta" object in place: appState is always set, t_p only with an event
     * type, r_c and r_r only after a retry, and l_b with the parsed failed-batch record. A missing
     * "meta" or a malformed record is logged, and the payload keeps whatever was added before the
     * error.
     */
    fun appendDebugMetaData(
        batch: Batch,
        appState: String,
        eventType: SdkEventType?,
        lastFailedBatch: String?
    ) {
        try {
            sdkInstance.logger.log { "Core_ReportsHandler appendDebugMetaData() : " }
            val jsonObject = batch.payload.getJSONObject("meta")
            jsonObject.put("appState", appState)
            if (eventType != null) {
                jsonObject.put("t_p", eventType.code)
            }
            if (batch.retryCount > 0) {
                jsonObject.put("r_c", batch.retryCount)
                jsonObject.put("r_r", batch.retryReason)
            }
            if (lastFailedBatch != null) {
                // The string is the JSON that onSyncDataFail writes, holding b_num, r_c and r_r.
                jsonObject.put("l_b", JSONObject(lastFailedBatch))
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ReportsHandler appendDebugMetaData() : " }
        }
    }

    /**
     * Batching runs before the task is queued, so current data is already in a stored batch when
     * the task is submitted.
     */
    fun batchAndSyncInteractionData(context: Context, eventType: SdkEventType?) {
        sdkInstance.logger.log { "Core_ReportsHandler batchAndSyncInteractionData() :" }
        batchData(context)
        syncInteractionData(context, eventType)
    }

    /**
     * Errors are logged and swallowed, so a failed persist does not stop the sync that follows.
     */
    fun batchData(context: Context) {
        try {
            sdkInstance.logger.log { "Core_ReportsHandler batchData() : Batching data" }
            batchHelper.persistBatch(context, SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.dataAccessor)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ReportsHandler batchData() : " }
        }
    }

    fun onSyncDataFail(
        response: SyncResponse,
        batch: Batch,
        batchMeta: BatchMeta,
        moduleComponent: ModuleComponent
    ) {
        sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : " + response.message + " maxReportAddBatchRetry: " + sdkInstance.remoteConfig.reportConfig.maxReportAddBatchRetry }
        val responseCode = response.code
        // Code 1000 leaves the batch unchanged, so the next attempt does not count as a retry.
        if (responseCode == 1000) {
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : will not track retry count and reason for NETWORK_REQUEST_DISABLED_EXCEPTION_ERROR_CODE" }
            return
        }
        // The count is checked before it is raised. With a max of 3, failures raise it 0→1→2→3,
        // and the fourth failure deletes the batch. The record is stored first so the next upload
        // can report it as l_b.
        if (batch.retryCount >= sdkInstance.remoteConfig.reportConfig.maxReportAddBatchRetry) {
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : max retry attempts reached, deleting the batch." }
            val jsonObject = JSONObject()
            jsonObject.put("b_num", batchMeta.batchNumber)
            jsonObject.put("r_c", batch.retryCount)
            jsonObject.put("r_r", batch.retryReason)
            val failedBatchData: String = jsonObject.toString()
            moduleComponent.updateLastFailedBatch(failedBatchData)
            moduleComponent.deleteBatch(batch)
        } else {
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : updating retry count and retry reason for the batch, batchNumber: " + batchMeta.batchNumber }
            batch.retryCount++
            var retryReasonsJson : String = batch.retryReason
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : error code: $responseCode, reasons: $retryReasonsJson" }
            // retryReason must hold a JSON array string. Otherwise this throws, and the error
            // reaches syncData's catch, which returns false.
            val retryReasons = JSONArray(retryReasonsJson)
            // keep only the latest five retry reasons
            if (retryReasons.length() == 5) {
                retryReasons.remove(0)
            }
            retryReasons.put(responseCode)
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : reasons: $retryReasons" }
            retryReasonsJson  = retryReasons.toString()
            batch.retryReason = retryReasonsJson
            sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : updating retry count and retry reason for the batch, retry count: " + batch.retryCount + ", reasons: " + batch.retryReason }
            // Persists the raised count and reasons, so the next sync sees them in r_c and r_r.
            moduleComponent.updateBatch(batch)
        }
        sdkInstance.logger.log { "Core_ReportsHandler onSyncDataFail() : completed" }
    }

    /**
     * Returns true only after a fresh read finds no batches, and false on the first failed upload
     * or any thrown error. The outer loop reads again after each pass, so batches stored during a
     * pass are sent in the same call.
     */
    fun syncData(eventType: SdkEventType?, context: Context, forceSync: Boolean): Boolean {
        synchronized(lock) {

            try {
                sdkInstance.logger.log { "Core_ReportsHandler syncData() : eventType: $eventType, forceSync: $forceSync" }
                val moduleComponent: ModuleComponent =
                    SdkFactory.getModuleComponent(context, sdkInstance)
                val batchUpdater = PushNotificationHandler(sdkInstance, 1)
                while (true) {
                    val batches = moduleComponent.repository.getBatches()
                    val batchCount = moduleComponent.repository.getBatchCount()

                    if (batches.isEmpty()) {
                        sdkInstance.logger.log { "Core_ReportsHandler syncData() : Nothing found to send." }
                        break
                    } else {
                        for ((currentBatchIndex,batch:Batch) in batches.withIndex()) {
                            batchUpdater.updateBatchMetaIfRequired(context, batch)
                            sdkInstance.logger.log { "Core_ReportsHandler syncData() : Syncing batch, batch-id: " + batch.id }
                            // close the connection after the last pending batch, unless the app is in foreground
                            var closeConnection = batchCount == -1L || currentBatchIndex.toLong() == batchCount - 1
                            closeConnection = closeConnection && !SdkStarter.isAppInForeground
                            sdkInstance.logger.log { "Core_ReportsHandler syncData() : Connection Cache Data : closeConnection = $closeConnection, currentBatchIndex = $currentBatchIndex batchedDataSize = ${batches.size}, pendingBatchCount = $batchCount, " }
                            // Read per batch because an earlier success in this pass may already
                            // have cleared it.
                            val lastFailedBatch =
                                moduleComponent.getLastFailedBatch()
                            val appState =
                                if (SdkStarter.isAppInForeground) "foreground" else "background"
                            appendDebugMetaData(batch, appState, eventType, lastFailedBatch)
                            // batchMeta supplies the batch number for logs and for the failure
                            // record in onSyncDataFail.
                            val batchMeta = batchUpdater.buildBatchMeta(batch.payload)
                            sdkInstance.logger.log {
                                "Core_ReportsHandler syncData() : Syncing batch, batchNumber: " +
                                        batchMeta.batchNumber
                            }
                            // Batches go to the data center's report path for the app id.
                            val response = moduleComponent.syncBatch(
                                AppUtils.encodeUrl(
                                    AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v2/sdkapis/batch/" + sdkInstance.instanceMeta.instanceId
                                ),
                                batch.payload,
                                SyncOptions(closeConnection, forceSync)
                            )
                            sdkInstance.logger.log {
                                "Core_ReportsHandler syncData() : response: $response"
                            }
                            // One failure ends the whole call. Later batches wait for the next
                            // syncData, and the failed batch stays stored unless it reached max
                            // retries.
                            if (!response.success) {
                                onSyncDataFail(response, batch, batchMeta, moduleComponent)
                                return false
                            }
                            // Cleared only after a success, so the record keeps riding on uploads
                            // until one gets through.
                            if (lastFailedBatch != null) {
                                moduleComponent.clearFailedBatch()
                            }
                            // Deleting before the next read keeps the loop from posting this batch
                            // again. Without it, the loop would never find the store empty.
                            moduleComponent.deleteBatch(batch)
                            val lastEventSyncTime = System.currentTimeMillis()
                            moduleComponent.repository.setLastSyncTime(lastEventSyncTime)
                        }
                    }
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "Core_ReportsHandler syncData() : " }
                // synchronized releases lock on this return as well.
                return false
            }
        }
        return true
    }

    /**
     * Errors while building or submitting the job are logged and not thrown to the caller.
     */
    fun syncInteractionData(context: Context, eventType: SdkEventType?) {
        try {
            sdkInstance.logger.log { "Core_ReportsHandler syncInteractionData() : " }
            val job = RenderEvent(
                "SEND_INTERACTION_DATA",
                true,
                SdkTask(this, context, 0, eventType)
            )
            sdkInstance.taskHandler.submit(job)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_ReportsHandler syncInteractionData() : " }
        }
    }

}
