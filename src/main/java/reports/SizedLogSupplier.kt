/*
 * Turns a case index, an int value and an owner object into one log message when invoke is called.
 * Some cases cast owner to a specific type to read extra fields such as a tag or campaign id, so
 * the caller must pass an owner that matches the chosen index.
 */
package reports

import kotlin.jvm.internal.Lambda
import logging.MessageSupplier
import android.view.KeyEvent
import app.widgets.ButtonOrTextWidget
import app.nortavan.DebuggerViewModel
import app.inapp2.UpdateCampaignState

/**
 * Supplies log messages that carry an int value; [caseIndex] selects the message.
 */
class SizedLogSupplier(val owner: Any, val value: Int, val caseIndex: Int) : Lambda<String>(0), MessageSupplier {
    /**
     * Cases 0, 1, 2, 5 and 6 ignore owner; 3, 4, 7 and the default branch cast it, and a
     * mismatched type throws ClassCastException.
     */
    override fun invoke(): String = when (caseIndex) {
        0 -> "Core_BatchHelper getBatchData() : batch size = " + value
        1 -> "PushBase_8.3.2_PushHelper updatePushPermissionRequestCount(): " + value
        2 -> "InApp_8.7.1_ActionHandler requestNotificationPermissionAction() : requestCount:  " + value + " >= 2, redirecting user to Notification Settings page."
        // Here value is the key code, while owner supplies the action, e.g. action 0 and value 4
        // give "action: 0 keyCode: 4".
        3 -> "InApp_8.7.1_ViewEngineUtils setOnKeyListener() : action: " + (owner as KeyEvent).action + " keyCode: " + value
        4 -> " " + (owner as ButtonOrTextWidget).logTag + " create() : Minimum height for widget: " + value
        5 -> "RichPush_5.1.2_CarouselBuilder removeFailedImagesFromPayload() : Removing card as image download failed. Index: " + value
        6 -> "RichPush_5.1.2_TemplateHelper scaleBitmap() : Max height: " + value
        7 -> (owner as DebuggerViewModel).tag + " enableDebuggerLogs(): logLevel = " + value
        else -> {
            // Every index above 7 or below 0 lands here, so owner must be an UpdateCampaignState.
            val state = owner as UpdateCampaignState
            "InApp_8.7.1_UpdateCampaignState update() : State Updates: " + state.campaignId + ", Count: " + value
        }
    }
}
