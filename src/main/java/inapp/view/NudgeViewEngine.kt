/*
 * Turns a native campaign into a plain white RelativeLayout and logs its steps through numbered
 * NudgeViewEngineLog messages. The only child it may add is a close button wired to
 * CloseClickListener, which receives the instance, the container's close actions, the layout
 * itself and the campaign.
 */
package inapp.view

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.RelativeLayout
import model.NativeCampaignPayload
import model.ViewCreationMeta
import sdk.SdkInstance

// Builds a native campaign's view on the main thread: its primary container, with the close
// button that runs the container's close actions (CloseClickListener) when it has them.
class NudgeViewEngine(
    context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val campaign: NativeCampaignPayload,
    viewCreationMeta: ViewCreationMeta
) : BaseViewEngine(context, campaign, viewCreationMeta) {

    val logTag: String = "InApp_8.7.1_NudgeViewEngine"

    fun createInApp(): RelativeLayout {
        sdkInstance.logger.log(message = NudgeViewEngineLog(this, 3))
        sdkInstance.logger.log(message = NudgeViewEngineLog(this, 8))
        val layout = RelativeLayout(context)
        layout.setBackgroundColor(Color.WHITE)
        // A missing primary container or null close actions leave the layout with no children. An
        // empty but non-null list still gets a button.
        val closeActions = campaign.primaryContainer?.closeActions
        if (closeActions != null) {
            val close = Button(context)
            close.text = "Close"
            close.setOnClickListener(CloseClickListener(sdkInstance, closeActions, layout, campaign))
            // The button is sized to its text and anchored to the layout's top end corner.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            layout.addView(close, params)
        }
        sdkInstance.logger.log(message = NudgeViewEngineLog(this, 9))
        sdkInstance.logger.log(message = NudgeViewEngineLog(this, 5))
        return layout
    }
}
