package repository

import app.state.InAppState
import inapp.meta.InAppConfigMeta
import sdk.SdkInstance

// The campaigns an instance has on screen, by campaign id: the general campaign and the nudges the
// shown in-app state keeps.
object DisplayedCampaigns {
    @JvmStatic
    fun forInstance(sdkInstance: SdkInstance): Map<String, InAppConfigMeta> {
        val instanceId = sdkInstance.instanceMeta.instanceId
        val shown = LinkedHashMap<String, InAppConfigMeta>()
        InAppState.currentCampaign?.let { if (it.instanceId == instanceId) shown[it.campaignId] = it }
        synchronized(InAppState.pendingCampaigns) {
            for (nudge in InAppState.pendingCampaigns) {
                if (nudge.instanceId == instanceId) shown[nudge.campaignId] = nudge
            }
        }
        return shown
    }
}
