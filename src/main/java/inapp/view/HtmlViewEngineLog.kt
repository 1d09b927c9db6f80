package inapp.view

import kotlin.jvm.internal.Lambda

/**
 * Builds a log message only when invoked, so engine fields are read at log time. emitTarget picks
 * the text, and any value above 8 gives the createWebView text.
 */
class HtmlViewEngineLog(val receiver : HtmlViewEngine, val emitTarget : Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        return when (emitTarget) {
            0 -> "InApp_8.7.1_BaseViewEngine setContainerMargin(): ViewCreationMeta : ${receiver.viewCreationMeta}"
            1 -> "${receiver.tag} createInApp() : Will try to create in-app view for campaign-id: ${receiver.payload.campaignId}"
            2 -> "${receiver.tag} createInApp() : Device Dimensions: ${receiver.deviceDimensions}, status bar height: ${receiver.statusBarHeight}"
            3 -> "${receiver.tag} createInApp() : Web-view cannot be used, either does not exist or is disabled."
            4 -> "${receiver.tag} downloadAssets() : Assets download failed, cannot show inapp."
            5 -> "${receiver.tag} handleBackPress() : "
            6 -> "${receiver.tag} handleBackPress() : on back button pressed"
            7 -> "${receiver.tag} handleBackPress(): onKey() : "
            8 -> "${receiver.tag} setUpWebView() : will create web view."
            else -> "${receiver.tag} createWebView() : "
        }
    }
}
