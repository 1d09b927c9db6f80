/*
 * Key listener that dismisses a native in-app campaign on a back-button press. On key-down of
 * KEYCODE_BACK it puts the primary container's exit animation on the view if one is set and
 * detaches the view from its parent. It then has the controller's campaign helper submit the
 * in-app and remove the campaign for the current activity. It returns true only when that whole
 * path finishes. Other keys, key-up events and any throwable fall through to the completion log
 * and false, so the event goes on to other handlers.
 */
package inapp.view

import events.KeyEventLog
import inapp.InAppModuleManager
import inapp.InAppInstanceProvider
import inapp.mapper.createConfig
import model.NativeCampaignPayload
import sdk.SdkInstance
import style.ContainerStyle
import inapp.removeCampaign
import inapp.submitInApp

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

class KeyBackListener(
    val sdkInstance: SdkInstance,
    val payload: NativeCampaignPayload,
    val context: Context,
    val inAppView: RelativeLayout
) : View.OnKeyListener {

    /**
     * On a back button press, removes the in-app view, animating its exit when one is set.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        try {

            sdkInstance.logger.log(message = KeyEventLog(event, keyCode, 3))

            // If the event is a key-down event on the "back" button
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)
            ) {

                sdkInstance.logger.log(message = ViewEngineUtils.KEY_LISTENER_BACK_PRESSED)

                // This cast throws if the config is not a ContainerStyle. The catch below logs it
                // and the method returns false.
                val containerConfig = (payload.primaryContainer?.style as ContainerStyle)
                val animationData = containerConfig.animation
                // An exitAnimation of -1 skips the animation, and any other value is loaded as an
                // animation resource.
                if (animationData != null && animationData.exitAnimation != -1) {
                    sdkInstance.logger.log(message = ViewEngineUtils.KEY_LISTENER_ANIMATE_EXIT)

                    val animation = AnimationUtils.loadAnimation(
                        context,
                        animationData.exitAnimation
                    )
                    // fillAfter keeps the view in its final animated state after the animation
                    // ends.
                    animation.fillAfter = true
                    inAppView.animation = animation
                }

                sdkInstance.logger.log(message = ViewEngineUtils.KEY_LISTENER_REMOVING_VIEW)

                // The cast throws if the view has no parent, and the catch turns that into a false
                // return.
                val contentContainer = inAppView.parent as ViewGroup
                contentContainer.removeView(inAppView)
                val inAppConfigMeta =
                    createConfig(sdkInstance, payload)
                val controller =
                    InAppInstanceProvider.getController(sdkInstance)
                val activityName = InAppModuleManager.requireCurrentActivityName()
                val campaignHelper = controller.campaignHelper
                // Submission comes before removal, and both read the current activity name from
                // InAppModuleManager.
                campaignHelper.submitInApp(
                    inAppConfigMeta,
                    activityName,
                    context
                )
                campaignHelper.removeCampaign(
                    InAppModuleManager.requireCurrentActivityName(),
                    inAppConfigMeta.campaignId
                )
                return true
            }

        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = ViewEngineUtils.KEY_LISTENER_ERROR)
        }

        sdkInstance.logger.log(message = ViewEngineUtils.KEY_LISTENER_COMPLETED)

        return false
    }
}
