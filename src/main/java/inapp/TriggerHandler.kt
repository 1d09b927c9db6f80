package inapp

import android.content.Context
import app.tasks.RenderEvent
import campaign.Campaign
import campaign.CampaignRecord
import inappmodel.EvaluationStatus
import listeners.CampaignEvaluationListener
import models.CampaignModule
import models.ExpiryReason
import reports.SdkTask
import sdk.Event
import sdk.SdkInstance
import trigger.CampaignEvaluatorProvider
import trigger.TriggerCleanupTask
import trigger.TriggerTask
import triggermodel.TriggerEventData

// The in-app module's side of the trigger evaluator: the stored campaigns by id; its context is
// the module's (its stats are written there). It hands the synced trigger campaigns to
// the evaluator and takes what the evaluator decides: a triggered campaign goes to the in-app show
// path, a dropped one is logged as a delivery failure.
class TriggerHandler(val context: Context, val sdkInstance: SdkInstance) : CampaignEvaluationListener {
    private val evaluator get() = CampaignEvaluatorProvider.getEvaluator(context, sdkInstance, CampaignModule.IN_APP)

    fun getCampaigns(campaignIds: Set<*>): List<Campaign> =
        InAppInstanceProvider.getRepository(context, sdkInstance).readStoredState()
            .filter { it.campaignMeta.campaignId in campaignIds }

    // At SDK init: the in-app module listens to its evaluator, which loads the stored paths.
    fun onSdkInitialised() {
        sdkInstance.logger.log { "InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : processing SDK initialisation" }
        evaluator.repository.register(CampaignModule.IN_APP, this)
        sdkInstance.taskHandler.execute(RenderEvent("TAG_TRG_EVL_SDK_INITIALISED", false, TriggerCleanupTask(evaluator, 0)))
    }

    // After the meta sync: the synced campaigns with a trigger (expiry in milliseconds) go to the
    // evaluator, which keeps the paths of these and drops the others.
    fun onMetaSyncCompleted() {
        sdkInstance.logger.log { "InApp_8.7.1_TriggeredInAppHandler onMetaSyncCompleted() : " }
        val records = ArrayList<CampaignRecord>()
        for (campaign in InAppInstanceProvider.getRepository(context, sdkInstance).readStoredState()) {
            val trigger = campaign.campaignMeta.trigger ?: continue
            records.add(CampaignRecord(campaign.campaignMeta.campaignId, trigger.json, campaign.expiryTime * 1000))
        }
        sdkInstance.taskHandler.execute(RenderEvent("TAG_TRG_EVL_UPDATE_CAMPAIGNS", false, TriggerTask(evaluator, records, 0)))
    }

    // At logout: the module's trigger data goes (scheduled work, stored paths, memory).
    fun deleteData() = TriggerCleanupTask(evaluator, 1).run()

    // The triggered campaigns, each with the event that started it, go to the in-app show path.
    override fun onCampaignsTriggered(module: CampaignModule, triggered: Map<String, Event>) {
        sdkInstance.logger.log { "InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationSuccess() : ${triggered.keys}" }
        val campaigns = LinkedHashMap<Campaign, TriggerEventData>()
        for (campaign in getCampaigns(triggered.keys)) {
            val event = triggered.getValue(campaign.campaignMeta.campaignId)
            campaigns[campaign] = TriggerEventData(event.name, event.attributes)
        }
        if (campaigns.isNotEmpty()) InAppInstanceProvider.getController(sdkInstance).checkTriggerBased(context, campaigns)
    }

    // Dropped campaigns are handled by SdkTask kind 10 (a secondary path that expired is logged
    // as a delivery failure).
    override fun onCampaignsDropped(module: CampaignModule, reason: ExpiryReason, campaignIds: Set<String>) {
        sdkInstance.logger.log { "InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationFailed() : $reason $campaignIds" }
        val status = if (reason == ExpiryReason.SECONDARY_PATH_TIME_EXPIRED) EvaluationStatus.SECONDARY_PATH_EXPIRED else EvaluationStatus.EXPIRY
        sdkInstance.taskHandler.execute(RenderEvent("INAPP_CAMPAIGN_EVALUATION_FAILED", true, SdkTask(status, this, 10, campaignIds)))
    }
}
