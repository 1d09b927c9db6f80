package webview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import model.HtmlCampaignPayload
import sdk.SdkInstance

// The bridge an HTML campaign's page reaches as "moengageInternal": the page closes the campaign,
// which takes the campaign's container off the activity.
class HtmlJavaScriptInterface(
    val activity: Activity,
    val payload: HtmlCampaignPayload,
    val containerView: View?,
    val sdkInstance: SdkInstance
) {
    @JavascriptInterface
    fun dismissInApp() {
        sdkInstance.logger.log { "HtmlJavaScriptInterface dismissInApp() : closing ${payload.campaignId}" }
        activity.runOnUiThread { (containerView?.parent as? ViewGroup)?.removeView(containerView) }
    }
}
