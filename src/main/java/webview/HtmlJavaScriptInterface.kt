package webview

import actiontypes.ActionType
import android.app.Activity
import android.view.View
import android.webkit.JavascriptInterface
import app.core.InAppHandler
import inappactions.InAppAction
import model.HtmlCampaignPayload
import sdk.SdkInstance

// The bridge an HTML campaign's page reaches as "moengageInternal": the page closes the campaign,
// which runs the dismiss action on the activity (the campaign's container leaves it).
class HtmlJavaScriptInterface(
    val activity: Activity,
    val payload: HtmlCampaignPayload,
    val containerView: View?,
    val sdkInstance: SdkInstance
) {
    @JavascriptInterface
    fun dismissInApp() {
        sdkInstance.logger.log { "HtmlJavaScriptInterface dismissInApp() : closing ${payload.campaignId}" }
        val container = containerView ?: return
        activity.runOnUiThread { InAppHandler(activity, sdkInstance).handleAction(container, InAppAction(ActionType.DISMISS), payload) }
    }
}
