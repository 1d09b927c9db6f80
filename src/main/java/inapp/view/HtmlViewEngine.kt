package inapp.view

import model.HtmlCampaignPayload
import model.ViewCreationMeta
import sdk.core.Dimensions as DeviceDimensions
import sdk.SdkInstance

import android.content.Context
import android.webkit.WebView
import android.widget.RelativeLayout

class HtmlViewEngine(
    context: Context,
    val sdkInstance: SdkInstance,
    val payload: HtmlCampaignPayload, viewCreationMeta: ViewCreationMeta
) : BaseViewEngine(context, payload, viewCreationMeta) {

    val tag: String = "InApp_8.7.1_HtmlViewEngine"
    /**
     * Null until a container is assigned.
     */
    var container: RelativeLayout? = null
    val statusBarHeight: Int

    val deviceDimensions: DeviceDimensions

    /**
     * Both values are read once from viewCreationMeta at construction.
     */
    init {
        statusBarHeight = viewCreationMeta.statusBarHeight
        deviceDimensions = viewCreationMeta.deviceDimensions
    }

    // The campaign's container: a web view drawing the campaign's HTML over the screen.
    fun createInApp(): RelativeLayout? {
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 1))
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 2))
        val layout = RelativeLayout(context)
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 8))
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL(null, payload.htmlContent, "text/html", "utf-8", null)
        layout.addView(webView, RelativeLayout.LayoutParams(deviceDimensions.width, deviceDimensions.height - statusBarHeight))
        container = layout
        return layout
    }
}
