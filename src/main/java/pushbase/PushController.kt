/*
 * Posts an SDK instance's push messages and routes their clicks. handlePayload checks that push is
 * enabled, parses the payload, checks it and drops duplicates, then tracks receipt. It then builds
 * a notification whose tag is the campaign id, adds buttons, an optional rich template and the
 * listener's customisation, posts it and stores the campaign. The repository and listener come
 * from PushInstanceProvider, keyed by the instance.
 */
package pushbase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import app.logging.PushNotificationHandler
import app.push.processing.PushHelper
import com.moengage.pushbase.activities.NotificationClickActivity
import notification.NotificationMetaState
import org.json.JSONArray
import pushutils.PushUtils
import richnotification.RichNotificationManager
import richpush.RichPushNotification
import sdk.SdkInstance

// Shows the push messages of one SDK instance and hands their clicks to the click handling.
class PushController(val sdkInstance: SdkInstance) {

    // Parse, check, track receipt, then build and post the notification and keep its campaign.
    fun handlePayload(context: Context, payload: Bundle) {
        val handler = PushNotificationHandler(sdkInstance, 4)
        try {
            val repository = PushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            // Runs before parsing, so a disabled instance never records receipt or stores a
            // campaign.
            if (!repository.localRepository.isPushEnabled()) {
                sdkInstance.logger.log { "handlePayload() : push is not enabled" }
                return
            }
            val pushPayload = handler.parsePayload(payload)
            if (!handler.isValidPayload(pushPayload)) return
            val state = NotificationMetaState(false, payload.getBoolean("moe_re_notify", false))
            // A re-notify payload skips the duplicate check and is shown again even if the
            // campaign was already stored.
            if (!handler.shouldUpdateNotification(state) && handler.isDuplicateNotification(context, pushPayload)) return
            handler.handleNotificationReceived(context, payload)
            handler.handlePushToInApp(context, payload)
            PushHelper.createDefaultChannel(context)

            // The campaign id is the tag; with the fixed NOTIFICATION_ID, a later payload of the
            // same campaign replaces the posted notification instead of adding one.
            val tag = pushPayload.campaignId
            // Must run before the click intent copies the extras, so the click handling can read
            // the tag back with PushUtils.getNotificationTag and cancel the notification.
            payload.putString(PushUtils.NOTIFICATION_TAG, tag)
            val clickIntent = Intent(context, NotificationClickActivity::class.java)
                .putExtras(payload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val text = pushPayload.text
            var builder = NotificationCompat.Builder(context, pushPayload.channelId)
                .setSmallIcon(sdkInstance.initConfig.notificationConfig.iconConfig!!.smallIcon)
                .setContentTitle(text.title)
                .setContentText(text.message)
                .setAutoCancel(pushPayload.richPush.shouldDismissOnClick)
                .setOngoing(pushPayload.richPush.isPersistent)
                .setContentIntent(pendingIntent(context, tag.hashCode(), clickIntent))
            if (text.summary.isNotBlank()) builder.setSubText(text.summary)
            // autoDismiss is in seconds; for example, 30 becomes 30000 ms. Zero or negative sets
            // no timeout.
            if (pushPayload.richPush.autoDismiss > 0) builder.setTimeoutAfter(pushPayload.richPush.autoDismiss * 1000)
            for (button in pushPayload.actionButtons) {
                // Each button intent copies the click intent's extras and adds its action id. Its
                // request code, the hash of tag plus action id, keeps its PendingIntent apart from
                // the main one and from the other buttons.
                val buttonIntent = Intent(clickIntent).putExtra("moe_action_id", button.actionId)
                // The single action is wrapped in a one-element JSON array, the shape
                // PushUtils.getActions parses from the same key.
                if (button.action != null) buttonIntent.putExtra("moe_action", JSONArray().put(button.action).toString())
                builder.addAction(0, button.title, pendingIntent(context, (tag + button.actionId).hashCode(), buttonIntent))
            }
            // The template writes into the same builder; if the rich module is absent, the handler
            // is null and the plain notification is kept.
            if (handler.isTemplateSupported(context, pushPayload)) {
                RichNotificationManager.handler?.buildTemplate(
                    context, RichPushNotification(pushPayload, builder, clickIntent), sdkInstance
                )
            }
            // The listener may return a different builder, and only the returned one is posted.
            builder = PushInstanceProvider.getCacheForInstance(sdkInstance).messageListener
                .customizeNotification(builder, context, pushPayload)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(tag, PushUtils.NOTIFICATION_ID, builder.build())
            // Stored only after notify succeeds. It feeds the duplicate check of later payloads
            // until the inbox expiry.
            repository.storeCampaign(pushPayload.campaignId, pushPayload.inboxExpiry)
        } catch (t: Throwable) {
            // Any failure in the steps above is logged and swallowed, so the push receiver never
            // sees an exception.
            sdkInstance.logger.log(1, t) { "handlePayload() : " }
        }
    }

    // The default click or a navigation action: opens the app, the activity, the web page or the
    // deep link the payload names.
    fun processClick(payload: Bundle, activity: FragmentActivity) {
        PushNotificationHandler(sdkInstance, 6).handleNotificationClick(payload, activity)
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
     * code.
     */
    private fun pendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
