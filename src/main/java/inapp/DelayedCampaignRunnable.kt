package inapp

import android.content.Context
import campaign.Campaign
import model.CampaignPayload
import selfhandled.SelfHandledAvailableListener
import inappcampaign.SelfHandledCampaignPayload

// Runs a campaign once its display delay has passed: a self-handled campaign goes to the app's
// callback, any other is shown through the controller's view handler.
class DelayedCampaignRunnable(
    private val manager: InAppManager,
    private val context: Context,
    private val campaign: Campaign,
    private val payload: CampaignPayload,
    private val callback: SelfHandledAvailableListener?
) : Runnable {
    override fun run() {
        val sdkInstance = manager.sdkInstance
        getState(sdkInstance).delayedTasks.remove(payload.campaignId)
        if (callback != null) {
            InAppUtils.notifySelfHandledListener(sdkInstance, payload as SelfHandledCampaignPayload, campaign, callback)
        } else {
            manager.viewHandler.showInApp(context, campaign, payload)
        }
    }
}
