package campaign

import android.content.Context
import app.back.AppUtils
import app.back.getDeviceIdentity
import app.logging.PushNotificationHandler
import core.SdkFactory
import helpers.InAppHelper
import inapp.InAppCache
import inapp.InAppInstanceProvider
import inapp.InAppModuleManager
import model.CampaignPayload
import org.json.JSONObject
import sdk.SdkInstance
import sync.SyncOptions

// Chooses the campaign to show by its display rules and fetches its payload from the server.
class CampaignProcessor(context: Context, sdkInstance: SdkInstance, val type: Int) {
    val context: Context = context.applicationContext
    val sdkInstance: SdkInstance = sdkInstance

    // The instance's in-app controller, which shows what is chosen here.
    val controller: Any get() = InAppInstanceProvider.getController(sdkInstance)
    val components: Any get() = controller

    // Active, not expired, allowed on this screen and in the app's context, under its show limit
    // and past its delay since the last show, and not already on screen.
    fun isCampaignEligible(campaign: Campaign, cache: InAppCache, activityName: String?): Boolean {
        val meta = campaign.campaignMeta
        val now = AppUtils.currentTime()
        val rules = meta.configuration.displayRules
        val frequency = meta.deliveryConfig.frequencyConfig
        val shows = InAppInstanceProvider.getRepository(context, sdkInstance).getShowCount(meta.campaignId)
        val lastShown = InAppInstanceProvider.getRepository(context, sdkInstance).getLastShowTime(meta.campaignId)
        return campaign.status == "ACTIVE" &&
            meta.expiryTime > now &&
            (rules.screenName.isNullOrEmpty() || rules.screenName == activityName) &&
            (rules.eventContext.isEmpty() || rules.eventContext.any { it in cache.inAppContext }) &&
            (frequency.maxCount <= 0 || shows < frequency.maxCount) &&
            (lastShown == 0L || lastShown + frequency.delayInSeconds <= now) &&
            cache.visibleCampaigns[activityName]?.contains(meta.campaignId) != true &&
            !cache.processingCampaigns.contains(meta.campaignId)
    }

    // The eligible campaign of highest priority, the most recently updated among equals.
    fun selectCampaign(campaigns: List<Campaign>): Campaign? {
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        val activityName = InAppModuleManager.getCurrentActivityName()
        return campaigns.filter { isCampaignEligible(it, cache, activityName) }
            .sortedWith(compareByDescending<Campaign> { it.campaignMeta.deliveryConfig.priority }.thenByDescending { it.campaignMeta.updatedTime })
            .firstOrNull()
    }

    // The campaign's payload from the server, or null when the server has none for it.
    fun fetchPayload(campaign: Campaign, triggerEvent: Any?): CampaignPayload? {
        val body = JSONObject()
            .put("campaign_id", campaign.campaignMeta.campaignId)
            .put("unique_id", getDeviceIdentity(context))
            .put("inapp_context", InAppHelper.getInAppContextJson(context, sdkInstance))
        if (triggerEvent != null) body.put("event", triggerEvent.toString())
        val response = SdkFactory.getModuleComponent(context, sdkInstance).syncBatch(
            AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v3/campaigns/inapp/" + campaign.campaignMeta.campaignId,
            body,
            SyncOptions(false, true)
        )
        if (!response.success || response.message.isEmpty()) return null
        return PushNotificationHandler.parseCampaignPayload(JSONObject(response.message)).data as CampaignPayload
    }

    fun buildPayload(campaign: Campaign, triggerEvent: Any?): CampaignPayload? = fetchPayload(campaign, triggerEvent)
}
