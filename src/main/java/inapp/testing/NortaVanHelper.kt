/*
 * Moves NortaVan test events from in-memory app state into local storage, groups them into batches
 * and sends those batches to the server. batchAndSyncData is the entry point: it skips the work
 * while a session is terminating, then runs createAndSaveBatches and then syncData. Both steps
 * hold the same lock, so neither interleaves with another thread's run of either step, though the
 * lock is released between the two. Storage rows are deleted only after the step that consumes
 * them succeeds.
 */
package inapp.testing

import android.content.Context
import androidx.annotation.RestrictTo
import app.back.AppUtils
import app.back.DateUtils
import inapp.InAppInstanceProvider
import inapp.InAppUtils
import inapp.testentity.NortaVanBatchEntity
import inapp.testentity.NortaVanEventEntity
import helpers.InAppHelper
import inapp.util.SdkStarter
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
import sdk.SyncFailure
import sdk.errors.AccountDisabledException

/**
 * Helper to track NortaVan Payload
 * Creates batches and syncs them
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class NortaVanHelper(val sdkInstance : SdkInstance){

    /**
     * Guards createAndSaveBatches and syncData; writeEventsToStorage also runs under it, because
     * it is only called from createAndSaveBatches.
     */
    private val lock = Any()

    /**
     * Creates batches and triggers sync data
     */
    fun batchAndSyncData(context : Context){
        // Any Throwable from these steps is logged and swallowed, so callers of this method never
        // receive one.
        try{
            sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper batchAndSyncData(): Batch and Sync Test InApp Data"})
            if (InAppInstanceProvider.getAppState(sdkInstance).isSessionTerminating) {
                sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper writeEventsToStorage() : NortaVan Session Termination in Progress,Returning" })
                return
            }
            // Batching runs before syncing, so events written during this call can be sent in the
            // same call.
            createAndSaveBatches(context)
            syncData(context)
        }
        catch (t: Throwable){
            sdkInstance.logger.log(1,t,message = {"InApp_8.7.1_NortaVanHelper batchAndSyncData(): "})
        }
    }

    /**
     * Converts in memory data to batches and store in the storage
     */
    private fun createAndSaveBatches(context: Context){
        synchronized(lock) {
            try {
                // Returns without touching memory or storage when in-apps cannot be shown.
                if (!InAppUtils.canShowInApp(context, sdkInstance)) {
                    return
                }
                sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper createAndSaveBatches() : Create batches for NortaVan Data" })
                val repo = InAppInstanceProvider.getRepository(context, sdkInstance)
                val nortaVanMeta = repo.getNortaVanMeta()

                // Without stored meta there is no campaignId for the payload, so in-memory events
                // are left where they are.
                if (nortaVanMeta == null) {
                    sdkInstance.logger.log(message = NortaVanEventHelperMessage.metaNullMessage)
                    return
                }

                // Flushes in-memory events into the events table first, so the loop below batches
                // them together with any rows left from earlier calls.
                writeEventsToStorage(context)

                // Each pass turns whatever getNortaVanEvents returns into one batch, until it
                // returns an empty list.
                while (true) {
                    val nortaVanDataPoints = repo.getNortaVanEvents()
                    if (nortaVanDataPoints.isEmpty()) {
                        break
                    }
                    val campaignId = nortaVanMeta.campaignId
                    val campaignAttributes = nortaVanMeta.campaignAttributes
                    val events =
                        nortaVanDataPoints.map { InAppHelper.testEventFromJson(JSONObject(it.details)) }
                    val payload = JSONObject()
                    payload.put("campaignId", campaignId)
                    payload.put("moe_cid_attr", campaignAttributes)
                    val eventsArray = JSONArray()
                    events.forEach { eventsArray.put(InAppHelper.testEventToJson(it)) }
                    payload.put("events", eventsArray)
                    // The payload shape is {campaignId, moe_cid_attr, events:[...]}, and the batch
                    // gets a freshly generated batchId and id -1L.
                    val batch = NortaVanBatchEntity(
                        id = -1L,
                        batchId = AppUtils.generateBatchId(),
                        payload = payload
                    )
                    val result = repo.insertBatch(batch)
                    // When the insert fails the events remain stored, so a later call retries
                    // them.
                    if (result == -1L) {
                        sdkInstance.logger.log(1, message = { "InApp_8.7.1_NortaVanHelper createAndSaveBatches() : Error writing batch" })
                        break
                    }
                    // Events are deleted only after their batch is saved; if the delete fails,
                    // breaking stops the next pass from reading the same rows into a duplicate
                    // batch.
                    val delResult = repo.deleteEvents(nortaVanDataPoints)
                    if (delResult == -1L) {
                        sdkInstance.logger.log(1, message = { "InApp_8.7.1_NortaVanHelper createAndSaveBatches() : Error deleting data points" })
                        break
                    }
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(
                    1,
                    t,
                    message = { "InApp_8.7.1_NortaVanHelper createAndSaveBatches() : " })
            }
        }
    }

    private fun syncData(context: Context) {
        synchronized(lock) {
            try {
                if (!InAppUtils.canShowInApp(context, sdkInstance)) {
                    return
                }
                sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper syncData() : Sync NortaVan Data" })
                val repo = InAppInstanceProvider.getRepository(context, sdkInstance)

                // Fetches again after each round, so the loop ends only when a fetch returns no
                // batches or a send fails.
                while (true) {
                    val batches = repo.getNortaVanBatches()
                    if (batches.isEmpty()) {
                        sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper syncData() : Nothing found to send." })
                        break
                    }

                    for (batch in batches) {
                        sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper syncData() : Sending Test InApp Data Batch Id: ${batch.batchId}" })
                        val batchId = batch.batchId
                        val payload = batch.payload
                        val queryParams = JSONObject()
                        // Each request reports whether the app is in the foreground, plus the
                        // current ISO time as request_time.
                        queryParams.put("appState", if(SdkStarter.isAppInForeground) "foreground" else "background" )
                        queryParams.put("request_time", AppUtils.currentTimeIso())
                        val result = repo.syncBatch(context,batchId, payload, queryParams)
                        // A failed send stops the whole sync, and that batch and any after it stay
                        // stored for a later call.
                        if (result is SyncFailure) {
                            sdkInstance.logger.log(1, message = { "InApp_8.7.1_NortaVanHelper syncData() : Batch Syncing Failed, returning" })
                            return
                        }

                        // A batch is deleted only after a send that is not a SyncFailure, so an
                        // unsent batch is never removed here.
                        repo.deleteBatch(batch)
                    }
                }
            } catch (t: Throwable) {
                // A disabled account is logged without the throwable; any other error is logged
                // with it.
                when (t) {
                    is AccountDisabledException -> {
                        sdkInstance.logger.log(1, message = { "InApp_8.7.1_NortaVanHelper syncData() : Account or SDK Disabled." })
                    }
                    else -> {
                        sdkInstance.logger.log(
                            1,
                            t,
                            message = { "InApp_8.7.1_NortaVanHelper syncData() : " })
                    }
                }
            }
        }
    }

    /**
     * Turns each in-memory event into an events-table row tagged with the meta campaignId, then
     * clears the in-memory list. It returns early, leaving the list intact, when the app state has
     * no meta.
     */
    private fun writeEventsToStorage(context: Context){
        try {
            sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanHelper writeEventsToStorage() : Writing Events to Storage" })
            val testState = InAppInstanceProvider.getAppState(sdkInstance)
            val events = testState.getNortaVanEvents()
            val meta = testState.getNortaVanMeta() ?: return
            val campaignId = meta.campaignId
            val repo = InAppInstanceProvider.getRepository(context, sdkInstance)
            // The rows are inserted from this copy, made before the in-memory list is cleared.
            val localEvents = events.toMutableList()
            events.clear()
            for (eventData in localEvents) {
                var eventTime = eventData.timestamp
                // Appends the ISO 8601 UTC designator when the timestamp lacks it, so the string
                // passed to parseIso always ends in Z.
                if(!eventTime.endsWith("Z")){
                    eventTime += "Z"
                }
                // The parsed time in epoch milliseconds becomes the row's time, and the full event
                // JSON goes into details.
                val eventTimeMillis = DateUtils.parseIso(eventTime).time
                val details = InAppHelper.testEventToJson(eventData).toString()
                val dataPoint = NortaVanEventEntity(id = -1L, time = eventTimeMillis, campaignId = campaignId, details = details)
                repo.insertEvent(dataPoint)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = { "InApp_8.7.1_NortaVanHelper writeEventsToStorage(): " })
        }
    }
}
