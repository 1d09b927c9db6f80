package inapp.view

import model.HtmlCampaignPayload
import model.ViewCreationMeta
import sdk.core.Dimensions as DeviceDimensions
import sdk.SdkInstance

import android.content.Context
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
}
