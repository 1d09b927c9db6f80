package inapp

import android.content.Context
import sdk.SdkInstance

// Kind 1: records one show of the campaign (its show count and last show time) after it was shown.
class UpdateStateTask(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaignId: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            InAppInstanceProvider.getRepository(context, sdkInstance).updateCampaignState(campaignId)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "UpdateStateTask run() : updating campaign state failed, kind $kind" }
        }
    }
}
