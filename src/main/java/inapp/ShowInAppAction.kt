/*
 * Attaches a prepared campaign layout to the current activity's window after checking the display
 * state. Blocked display is only logged. Non-intrusive campaigns, re-renders and calls made while
 * inAppEnabled is false pass the nudge checks and then go on to attach the view. Other campaigns
 * are logged as blocked by a visible campaign. Any exception is logged and the campaign is passed
 * to InAppHelper.onCampaignPayloadReceived.
 */
package inapp

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.back.AppUtils
import net.valroza.NudgeTask
import app.core.InAppHandler
import app.state.InAppResultEvent
import app.state.InAppState
import model.CampaignPayload
import model.NativeCampaignPayload
import helpers.InAppHelper

class ShowInAppAction(
    @JvmField val viewHandler: InAppHandler,
    @JvmField val campaign: CampaignPayload,
    @JvmField val isReRender: Boolean,
    @JvmField val activity: Activity,
    @JvmField val layout: RelativeLayout,
) : () -> Unit {
    override operator fun invoke() {
        try {
            val sdkInstance = viewHandler.sdkInstance
            if (InAppInstanceProvider.getCache(sdkInstance).isDisplayBlocked) {
                sdkInstance.logger.log(message = CampaignFailureTask(viewHandler, 0))
            } else if (campaign.templateType == "NON_INTRUSIVE" || !InAppModuleManager.inAppEnabled || this.isReRender) {
                val activityName = activity.javaClass.name
                val templateType = campaign.templateType
                if ("NON_INTRUSIVE" == templateType) {
                    val position = (campaign as NativeCampaignPayload).position
                    // If the nudge position is already taken on this activity, the impression
                    // stage is logged and nothing is shown.
                    if (InAppModuleManager.isNudgePositionVisible(position, activityName)) {
                        InAppInstanceProvider.getDeliveryLogger(sdkInstance).logImpressionStage(campaign, "IMP_NUDGE_PSTN_UNAVL")
                        sdkInstance.logger.log(message = NudgeTask(viewHandler, position, 15, campaign))
                        return
                    }
                    if (InAppModuleManager.hasMaxVisibleNudges(activityName)) {
                        InAppInstanceProvider.getDeliveryLogger(sdkInstance).logImpressionStage(campaign, "IMP_NUDGE_SCR_MAX_SHW_LMT")
                        sdkInstance.logger.log(message = CampaignLogTask(viewHandler, campaign, 2))
                        return
                    }
                }

                // The view is added to the window's root view, which must be a FrameLayout or the
                // cast throws and the catch below runs.
                val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)!!.rootView as FrameLayout
                if (InAppModuleManager.addInAppToViewHierarchy(rootView, layout, campaign, sdkInstance, activityName)) {
                    viewHandler.handleRatingAction(rootView, campaign, layout, activity)
                    // onInAppShown runs only on the first display, so a re-render is not reported
                    // as a new show.
                    if (!this.isReRender) {
                        InAppInstanceProvider.getController(sdkInstance).onInAppShown(activity, campaign)
                    }

                    val applicationContext = activity.applicationContext
                    val campaignId = campaign.campaignId
                    sdkInstance.logger.log(message = InAppResultEvent.checkStarted)
                    // The layout is kept in campaignViews only when configuration changes are
                    // supported.
                    if (!AppUtils.isConfigChangeSupported(applicationContext)) {
                        sdkInstance.logger.log(message = InAppResultEvent.checkFailed)
                    } else {
                        // Keep the container so the campaign can be shown again later
                        InAppState.campaignViews.put(campaignId, layout)
                    }
                } else {
                    sdkInstance.logger.log(message = CampaignFailureTask(viewHandler, 1))
                }
            } else {
                // Another campaign is already visible
                sdkInstance.logger.log(message = CampaignLogTask(viewHandler, campaign, 1))
                InAppInstanceProvider.getDeliveryLogger(sdkInstance).logImpressionStage(campaign, "IMP_ANTR_CMP_VISB")
            }

        } catch (e: Throwable) {
            viewHandler.sdkInstance.logger.log(1, e, message = CampaignFailureTask(viewHandler, 2))
            // After logging, the campaign is handed back to InAppHelper.
            InAppHelper.onCampaignPayloadReceived(viewHandler.sdkInstance, campaign)
        }
    }
}
