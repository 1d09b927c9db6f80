package repository

import app.state.InAppState
import inapp.meta.InAppConfigMeta
import sdk.SdkInstance

// The in-app campaigns of an instance now on screen (the general campaign and the nudges), by
// campaign id.
object DisplayedCampaigns {
    @JvmStatic
    fun forInstance(sdkInstance: SdkInstance): Map<String, InAppConfigMeta> =
        (listOfNotNull(InAppState.currentCampaign) + synchronized(InAppState.pendingCampaigns) { InAppState.pendingCampaigns.toList() })
            .filter { it.instanceId == sdkInstance.instanceMeta.instanceId }
            .associateBy { it.campaignId }
}
