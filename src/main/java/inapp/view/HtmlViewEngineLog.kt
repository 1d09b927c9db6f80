package inapp.view

import kotlin.jvm.internal.Lambda

/**
 * Builds a log message only when invoked, so engine fields are read at log time. type picks
 * the text, and any value above 8 gives the createWebView text.
 */
class HtmlViewEngineLog(val viewEngine : HtmlViewEngine, val type : Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        return when (type) {
            0 -> "InApp_8.7.1_BaseViewEngine setContainerMargin(): ViewCreationMeta : ${viewEngine.viewCreationMeta}"
            1 -> "${viewEngine.tag} createInApp() : Will try to create in-app view for campaign-id: ${viewEngine.payload.campaignId}"
            2 -> "${viewEngine.tag} createInApp() : Device Dimensions: ${viewEngine.deviceDimensions}, status bar height: ${viewEngine.statusBarHeight}"
            3 -> "${viewEngine.tag} createInApp() : Web-view cannot be used, either does not exist or is disabled."
            4 -> "${viewEngine.tag} downloadAssets() : Assets download failed, cannot show inapp."
            5 -> "${viewEngine.tag} handleBackPress() : "
            6 -> "${viewEngine.tag} handleBackPress() : on back button pressed"
            7 -> "${viewEngine.tag} handleBackPress(): onKey() : "
            8 -> "${viewEngine.tag} setUpWebView() : will create web view."
            else -> "${viewEngine.tag} createWebView() : "
        }
    }
}
