package inapp.util

import android.content.Context
import app.core.CampaignData
import inapp.InAppInstanceProvider
import sdk.SdkInstance

// Records the impression of a shown campaign in the instance's campaign stats.
internal object DeliveryTracker {
    @JvmStatic
    fun trackInAppShown(context: Context, sdkInstance: SdkInstance, campaignData: CampaignData) {
        val logger = InAppInstanceProvider.getDeliveryLogger(sdkInstance)
        logger.count(campaignData.campaignId, "IMP")
        logger.writeStats(context)
    }

    // Records why a shown campaign was taken off the screen.
    @JvmStatic
    fun trackRemoval(context: Context, sdkInstance: SdkInstance, campaign: inapp.meta.InAppConfigMeta, reason: String) {
        val logger = InAppInstanceProvider.getDeliveryLogger(sdkInstance)
        logger.count(campaign.campaignId, reason)
        logger.writeStats(context)
    }
}
