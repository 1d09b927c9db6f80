/*
 * Answers the push module's rich template questions by parsing the payload again on each call with
 * PayloadParser. A template counts as supported only when parsing yields an expanded template.
 * Building passes the parsed template to TemplateBuilder, and TemplateBuilder's result is the
 * answer.
 */
package richpush.template

import android.content.Context
import android.os.Bundle
import logging.Logger
import pushmodel.RichPushPayload
import richnotification.RichNotificationHandler
import richpush.RichPushNotification
import sdk.SdkInstance

// The rich push module's handler, found by RichNotificationManager.
class RichPushHandler : RichNotificationHandler {
    override fun isTemplateSupported(context: Context, payload: RichPushPayload, sdkInstance: SdkInstance): Boolean =
        PayloadParser.parseTemplate(payload)?.expandedTemplate != null

    override fun buildTemplate(context: Context, metaData: RichPushNotification, sdkInstance: SdkInstance): Boolean {
        // A payload with no readable rich template returns false at once, so no view is built.
        val template = PayloadParser.parseTemplate(metaData.payload) ?: return false
        return TemplateBuilder(context, template, metaData, sdkInstance).buildTemplate()
    }

    // The module keeps nothing per notification, so a dismissal is only logged.
    override fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        Logger.print(3, null) { "RichPush_5.1.2_RichPushHandler onNotificationDismissed() : ${payload.getString("gcm_campaign_id")}" }
    }
}
