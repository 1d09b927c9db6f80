package webview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import inapp.InAppInstanceProvider
import inapp.mapper.createConfig
import inapp.removeCampaign
import inapp.submitInApp
import model.HtmlCampaignPayload
import sdk.SdkInstance

// The bridge an HTML campaign's page reaches as "moengageInternal": the page closes the campaign,
// which takes the campaign's container off the activity and settles the dismissal.
class HtmlJavaScriptInterface(
    val activity: Activity,
    val payload: HtmlCampaignPayload,
    val containerView: View?,
    val sdkInstance: SdkInstance
) {
    @JavascriptInterface
    fun dismissInApp() {
        sdkInstance.logger.log { "HtmlJavaScriptInterface dismissInApp() : closing ${payload.campaignId}" }
        activity.runOnUiThread {
            (containerView?.parent as? ViewGroup)?.removeView(containerView)
            // The dismissal is settled as the back key settles a native one (KeyBackListener): the
            // screen is free for the next in-app, the lifecycle listeners are told.
            val viewHandler = InAppInstanceProvider.getController(sdkInstance).campaignHelper
            viewHandler.submitInApp(createConfig(sdkInstance, payload), activity.javaClass.name, activity.applicationContext)
            viewHandler.removeCampaign(activity.javaClass.name, payload.campaignId)
        }
    }
}
