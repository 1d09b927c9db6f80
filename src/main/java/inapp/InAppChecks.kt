package inapp

import android.content.Context
import campaign.Campaign
import helpers.InAppHelper
import sdk.SdkInstance

// The checks the in-app show task runs before and while choosing a campaign.
internal object InAppChecks {
    @JvmStatic
    fun isModuleEnabled(context: Context, sdkInstance: SdkInstance): Boolean = InAppUtils.canShowInApp(context, sdkInstance)

    // In-apps may show, there is an activity and no other in-app is on screen.
    @JvmStatic
    fun canShowCampaign(context: Context, sdkInstance: SdkInstance): Boolean =
        isModuleEnabled(context, sdkInstance) && InAppModuleManager.getCurrentActivityOrNull() != null &&
            !InAppModuleManager.inAppEnabled

    // Loads the stored campaigns into the instance's cache by kind (a campaign with a trigger is
    // shown only when the trigger evaluator hands it on).
    @JvmStatic
    fun prepareForDisplay(context: Context, sdkInstance: SdkInstance) {
        val campaigns = InAppHelper.parseCampaignEntities(
            InAppInstanceProvider.getRepository(context, sdkInstance).getStoredCampaigns().map { InAppHelper.parseCampaignEntity(it) }
        )
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        cache.campaigns = campaigns.filter { it.campaignMeta.templateType != "SELF_HANDLED" && it.campaignMeta.position == null && it.campaignMeta.trigger == null }
        cache.selfHandledCampaigns = campaigns.filter { it.campaignMeta.templateType == "SELF_HANDLED" }
        cache.positionCampaigns = campaigns.filter { it.campaignMeta.position != null }.groupBy { it.campaignMeta.position!! }
    }

    // A campaign with a display delay goes through the controller's scheduling.
    @JvmStatic
    fun requiresController(campaign: Campaign): Boolean = InAppUtils.hasDisplayDelay(campaign)
}
