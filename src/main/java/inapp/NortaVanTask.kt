package inapp

import android.content.Context
import campaign.CampaignProcessor
import sdk.SdkInstance

// Shows a test in-app by its campaign id (kind 0, the one asked for): the stored campaign, its
// payload from the server, shown through the controller's view handler; a campaign not stored or
// without a payload is only logged.
class NortaVanTask(val context: Context, val sdkInstance: SdkInstance, val campaignId: String, val kind: Int) : Runnable {
    override fun run() {
        try {
            val campaign = InAppInstanceProvider.getRepository(context, sdkInstance).getCampaign(campaignId)
            if (campaign == null) {
                sdkInstance.logger.log(1) { "InApp_8.7.1_NortaVanTask run() : no stored campaign $campaignId" }
                return
            }
            val payload = CampaignProcessor(context, sdkInstance, 2).fetchPayload(campaign, null)
            if (payload == null) {
                sdkInstance.logger.log(1) { "InApp_8.7.1_NortaVanTask run() : no payload for $campaignId" }
                return
            }
            InAppInstanceProvider.getController(sdkInstance).viewHandler.showInApp(context, campaign, payload)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "InApp_8.7.1_NortaVanTask run() : " }
        }
    }
}
