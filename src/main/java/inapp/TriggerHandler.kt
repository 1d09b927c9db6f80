package inapp

import android.content.Context
import campaign.Campaign
import sdk.SdkInstance

// The in-app module's side of the trigger evaluator: the stored campaigns it is told about, by id;
// sourceModule is the module's context (its stats are written there).
class TriggerHandler(val sourceModule: Context, val sdkInstance: SdkInstance) {
    fun getCampaigns(campaignIds: Set<*>): List<Campaign> =
        InAppInstanceProvider.getRepository(sourceModule, sdkInstance).readStoredState()
            .filter { it.campaignMeta.campaignId in campaignIds }
}
