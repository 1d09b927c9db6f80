/*
 * Decides which NortaVan tracking events fit a campaign and queues their tracking as background
 * tasks. shouldTrackNortaVanEvent filters by event name against the campaign's category and
 * display type. scheduleNortaVanEventProcessing wraps a check against the NortaVan cache in a
 * RenderEvent and submits it to the SDK task manager. processPendingNortaVanEvents drains the
 * entries held in trackingDataCache and schedules each one.
 */
package inapp.testing

import androidx.annotation.RestrictTo
import app.tasks.RenderEvent
import app.nortavan.NortaVanEventTrackingData
import inapp.AppStateFactory
import inapp.campaign.InAppCampaign
import sdk.SdkInstance
import java.util.Collections

/**
 * Test InApp Event Processor
 * Processor used to track NortaVan Events
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class NortaVanEventProcessor(val sdkInstance : SdkInstance){

    /**
     * A synchronized list, so more than one thread can reach the pending entries;
     * processPendingNortaVanEvents empties it on every call.
     */
    private val trackingDataCache = Collections.synchronizedList(mutableListOf<NortaVanEventTrackingData>())

    private val supportedTriggers = setOf("TRIGGER_TEST_INAPP_EVENT_TRIGGERED","SHOW_NUDGE_TRIGGERED",
        "SHOW_SELF_HANDLED_TRIGGERED","SHOW_INAPP_TRIGGERED")

    fun processPendingNortaVanEvents(){

        sdkInstance.logger.log(message = { "InApp_8.7.1_NortaVanEventProcessor processPendingNortaVanEvents() : Processing Pending Test InApp Events"})

        // The list is copied first and then cleared, so the loop below works on a detached list
        // and each pending entry is scheduled once per drain.
        val updatedTrackingData = trackingDataCache.toMutableList()

        trackingDataCache.clear()

        for(data in updatedTrackingData){
            scheduleNortaVanEventProcessing(data)
        }
    }

    /**
     * Returns false only for the four named triggers when their campaign does not match; any other
     * event name returns true, even for a null campaign. Example: SHOW_NUDGE_TRIGGERED with
     * category "general" and displayType "NON_INTRUSIVE" gives true, while displayType "POP_UP"
     * gives false.
     */
    fun shouldTrackNortaVanEvent(trackingData: NortaVanEventTrackingData, campaign: InAppCampaign?): Boolean {
        sdkInstance.logger.log(message = {"InApp_8.7.1_NortaVanEventProcessor shouldTrackNortaVanEvent(): Evaluating NortaVan Event : $trackingData"})

        // A null campaign makes this false, so the three SHOW cases reject it.
        val categoryGeneral = ( campaign?.category == "general" )

        when(trackingData.eventName){
            "SHOW_INAPP_TRIGGERED" -> {
                if(!categoryGeneral){return false}
                if(campaign?.content?.displayType != "POP_UP" &&
                        campaign?.content?.displayType != "FULL_SCREEN")
                    return false
            }

            "SHOW_NUDGE_TRIGGERED" -> {
                if(!categoryGeneral){return false}
                if(campaign?.content?.displayType != "NON_INTRUSIVE")
                    return false
            }

            "SHOW_SELF_HANDLED_TRIGGERED" -> {
                if(!categoryGeneral){return false}
                if(campaign?.content?.displayType != "SELF_HANDLED")
                    return false
            }

            "TRIGGER_TEST_INAPP_EVENT_TRIGGERED" -> {
                // Unlike the other cases this returns directly, with true only for a "smart"
                // campaign.
                return campaign?.category == "smart"
            }
        }

        return true

    }

    private fun scheduleNortaVanEventProcessing(trackingData: NortaVanEventTrackingData) {
        sdkInstance.logger.log(message =  { "InApp_8.7.1_NortaVanEventProcessor trackNortaVanEvent() : Track test InApp event if required" })
        val renderEvent = RenderEvent("TEST_IN_APP_EVENT_PROCESS_JOB", false) {
            // The cache is fetched inside the task block, so the checks below see it as it is when
            // the block runs.
            val nortaVanCache = AppStateFactory.getNortaVanCache(sdkInstance)
            if(trackingData.eventName == "TRIGGER_TEST_INAPP_EVENT_TRIGGERED"){
                // A missing "event" object gives a null name, which is passed as is to
                // isValidNortaVanEvent.
                val event = trackingData.payload.optJSONObject("event")
                val eventName = event?.optString("name")
                // Tracks only when the cache accepts the name taken from the payload's event
                // object.
                if(nortaVanCache.isValidNortaVanEvent(eventName)){
                    nortaVanCache.getNortaVanTracker().trackNortaVanEvent(trackingData.payload)
                }
            }
            else{
                trackingData.payload?.getString("campaignId")?.let {
                    // Tracks only when the payload's campaignId names a campaign present in the
                    // NortaVan cache.
                    if(nortaVanCache.findCampaign(it) != null){
                        nortaVanCache.getNortaVanTracker().trackNortaVanEvent(trackingData.payload)
                    }
                }
            }
        }
        sdkInstance.taskManager.submitTask(renderEvent)
    }
}
