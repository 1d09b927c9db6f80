/*
 * Base for view engines, holding the context, campaign payload and view-creation meta they build
 * from; its static savePayload passes a payload and activity name to the in-app controller to
 * show.
 */
package inapp.view

import inapp.InAppInstanceProvider
import model.CampaignPayload
import model.ViewCreationMeta
import sdk.SdkInstance

import android.content.Context

abstract class BaseViewEngine(
    val context: Context,
    val campaignPayload: CampaignPayload,
    val viewCreationMeta: ViewCreationMeta
) {

    companion object {
        @JvmStatic
        fun savePayload(payload: CampaignPayload,
                        activityName: String?,
                        sdkInstance: SdkInstance) {
            // The controller is fetched from the provider for the given sdkInstance.
            val inAppController = InAppInstanceProvider.getController(sdkInstance)
            inAppController.showCampaign(payload, activityName)
        }
    }
}
