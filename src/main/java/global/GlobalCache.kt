package global

import android.content.Context
import android.os.Bundle
import pushmodel.AddOnFeatures
import sdk.SdkInstance

// What the push module keeps for the whole process: the add-on features a payload without its own
// gets, and the payloads of the campaigns received, per SDK instance.
object GlobalCache {
    private val campaigns = mutableMapOf<String, MutableMap<String, Bundle>>()

    // Defaults as a payload's parse gives them: tag "general", dismissed on click, no auto dismiss,
    // multiple notifications as the init config says.
    fun getDefaultAddOnFeatures(sdkInstance: SdkInstance): AddOnFeatures = AddOnFeatures(
        "general", false, false, false, false, true, -1L,
        sdkInstance.initConfig.push.meta.showMultipleNotification, "", false
    )

    // Keeps a copy of a received campaign's payload under its campaign id.
    fun cacheCampaign(context: Context, bundle: Bundle, sdkInstance: SdkInstance) = synchronized(campaigns) {
        val campaignId = bundle.getString("gcm_campaign_id", "")
        if (campaignId.isNotBlank()) {
            campaigns.getOrPut(sdkInstance.instanceMeta.instanceId) { LinkedHashMap() }[campaignId] = Bundle(bundle)
        }
    }
}
