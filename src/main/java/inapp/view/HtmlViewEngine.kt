package inapp.view

import model.HtmlCampaignPayload
import model.ViewCreationMeta
import sdk.core.Dimensions
import sdk.SdkInstance
import assets.HtmlAssetsHandler
import inapp.InAppInstanceProvider
import reports.SdkTask

import android.content.Context
import android.widget.RelativeLayout

class HtmlViewEngine(
    context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val payload: HtmlCampaignPayload, viewCreationMeta: ViewCreationMeta
) : BaseViewEngine(context, payload, viewCreationMeta) {

    val tag: String = "InApp_8.7.1_HtmlViewEngine"
    /**
     * Null until a container is assigned.
     */
    @JvmField
    var container: RelativeLayout? = null
    val statusBarHeight: Int

    val deviceDimensions: Dimensions

    /**
     * Both values are read once from viewCreationMeta at construction.
     */
    init {
        statusBarHeight = viewCreationMeta.statusBarHeight
        deviceDimensions = viewCreationMeta.deviceDimensions
    }

    // The campaign's container: the campaign's HTML in a web view (SdkTask kind 13), its assets
    // read from the instance's HTML assets folder; null when the web view could not be made. Runs on
    // the main thread.
    fun createInApp(): RelativeLayout? {
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 1))
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 2))
        val layout = RelativeLayout(context)
        container = layout
        // handleBackPress: the container takes the focus, and the back key dismisses the campaign.
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 5))
        layout.isFocusable = true
        layout.isFocusableInTouchMode = true
        layout.setOnKeyListener(KeyPressListener(this))
        layout.requestFocus()
        sdkInstance.logger.log(message = HtmlViewEngineLog(this, 8))
        val cache = InAppInstanceProvider.getCache(sdkInstance)
        cache.htmlRenderFailed = false
        SdkTask(this, HtmlAssetsHandler(context, sdkInstance, 8).assetsDir.absolutePath, 13, layout).run()
        return if (cache.htmlRenderFailed) null else layout
    }
}
