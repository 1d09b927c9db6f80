package inapp

import android.content.Context
import app.inapp2.InAppCampaign
import sdk.SdkInstance

// Kind 1: records one show of the campaign (its show count and last show time) after it was shown,
// through the campaign's own show-state update.
class UpdateStateTask(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaignId: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            InAppCampaign(context, sdkInstance, campaignId, false).updateShowState()
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "UpdateStateTask run() : updating campaign state failed, kind $kind" }
        }
    }
}
