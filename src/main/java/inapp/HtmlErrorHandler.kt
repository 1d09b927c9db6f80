package inapp

import helpers.InAppHelper
import model.HtmlCampaignPayload
import sdk.SdkInstance

// An HTML campaign that could not be drawn: the failure is logged and, for a running test
// campaign, recorded as its delivery failure.
object HtmlErrorHandler {
    @JvmStatic
    fun handleError(t: Throwable, payload: HtmlCampaignPayload, sdkInstance: SdkInstance) {
        sdkInstance.logger.log(1, t) { "HtmlErrorHandler handleError() : ${payload.campaignId} not drawn" }
        InAppHelper.onDeliveryFailure(sdkInstance, t.toString(), payload.campaignId)
    }
}
