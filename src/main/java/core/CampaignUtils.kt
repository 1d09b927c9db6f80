package core

import sdk.SdkInstance

// Campaign rules that depend on the app's state.
object CampaignUtils {
    // A campaign without context rules applies in any context; else one of its contexts must be
    // among the app's current contexts.
    @JvmStatic
    fun isContextMatching(sdkInstance: SdkInstance, appContexts: Set<String>, campaignContexts: Set<String>?): Boolean {
        val matching = campaignContexts.isNullOrEmpty() || campaignContexts.any { it in appContexts }
        sdkInstance.logger.log { "CampaignUtils isContextMatching() : app contexts: $appContexts, campaign contexts: $campaignContexts, matching: $matching" }
        return matching
    }
}
