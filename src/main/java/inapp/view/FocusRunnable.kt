/*
 * Function object, run with no arguments, that readies a campaign view for key input by passing
 * the instance, payload, context, target view and root view through to InAppHelper.
 */
package inapp.view

import model.NativeCampaignPayload
import sdk.SdkInstance
import helpers.InAppHelper
import kotlin.jvm.internal.Lambda

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

class FocusRunnable(
    val sdkInstance: SdkInstance,
    val campaignPayload: NativeCampaignPayload,
    val context: Context,
    val target: View,
    val rootView: RelativeLayout
) : Lambda<Unit>(0), Function0<Unit> {

    // Focuses the view so it receives key events, then attaches the key listener
    override fun invoke() {
        // Focusable in touch mode is set as well, because without it requestFocus fails while the
        // device is in touch mode.
        target.isFocusable = true
        target.isFocusableInTouchMode = true
        target.requestFocus()
        InAppHelper.attachKeyListener(
            sdkInstance,
            campaignPayload,
            context,
            target,
            rootView
        )
    }
}
