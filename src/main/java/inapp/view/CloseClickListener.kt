/*
 * Runs a campaign's close actions when the close view is clicked. It logs the action list, then
 * needs a current activity to build an InAppHandler, and passes each action, together with the
 * in-app view and payload, to that handler in list order. Any throwable is caught and logged with
 * its cause instead of being raised to the click dispatch.
 */
package inapp.view

import action.Action
import app.core.InAppHandler
import inapp.InAppModuleManager
import logs.DetailLog
import model.NativeCampaignPayload
import sdk.SdkInstance

import android.view.View
import android.widget.RelativeLayout

class CloseClickListener(
    val sdkInstance: SdkInstance,
    val closeActionList: ArrayList<Action>,
    val inAppView: RelativeLayout,
    val payload: NativeCampaignPayload
) : View.OnClickListener {

    override fun onClick(v: View?) {
        try {
            sdkInstance.logger.log(message = ListLog(closeActionList, 0))

            val activity = InAppModuleManager.getCurrentActivityOrNull()
            // Without an activity no handler can be built, so no action runs.
            if (activity == null) {
                sdkInstance.logger.log(message = ViewEngineUtils.ON_CLICK_NO_ACTIVITY)
                return
            }

            val inAppActionHandler = InAppHandler(
                activity,
                sdkInstance
            )

            closeActionList.forEach {
                sdkInstance.logger.log(message = DetailLog(it, 14))

                inAppActionHandler.handleAction(inAppView, it, payload)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = ViewEngineUtils.ON_CLICK_ERROR)
        }
    }
}
