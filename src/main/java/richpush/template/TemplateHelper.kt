/*
 * Fills a rich push RemoteViews layout from a parsed Template and its RichPushNotification. The
 * instance methods set the big image, the large icon, the click fill-in and the action buttons.
 * The companion sets the background colour, the default text and the right-side thumbnail. Images
 * are fetched while the caller waits, and a failed fetch hides its view, except in addLargeIcon,
 * which falls back to the app icon. Colours arrive as strings, and blank or unparseable ones leave
 * the layout's own colour in place.
 */
package richpush.template

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import logging.Logger
import model.HeaderStyle
import model.LayoutStyle
import model.Template
import org.json.JSONArray
import pushmodel.NotificationText
import pushmodel.RichPushPayload
import richpush.RichPushAction
import richpush.RichPushNotification
import sdk.SdkInstance
import utils.RichPushUtils
import java.net.URL

// Fills the views of a rich push layout.
class TemplateHelper(val sdkInstance: SdkInstance) {

    // Shows the first card's image; false when there is none or it cannot be loaded.
    fun setBigImage(metaData: RichPushNotification, template: Template, context: Context, remoteViews: RemoteViews): Boolean {
        // Only the first card is used. A template without cards returns false before anything is
        // fetched and leaves the image views as the layout has them.
        val card = template.expandedTemplate?.cards?.firstOrNull() ?: return false
        val bitmap = downloadBitmap(card.imageUrl)
        val decorated = RichPushUtils.isDecoratedStyleSupported()
        // The decorated style shows the image in moeBigImageView, otherwise in imgBigCentered. On
        // failure the same id is set to GONE, so the empty view takes no space.
        val imageId = if (decorated) R.id.moeBigImageView else R.id.imgBigCentered
        if (bitmap == null) {
            remoteViews.setViewVisibility(imageId, View.GONE)
            return false
        }
        remoteViews.setImageViewBitmap(imageId, bitmap)
        remoteViews.setViewVisibility(imageId, View.VISIBLE)
        return true
    }

    // The payload's large icon beside the text, hidden when the payload names none.
    fun addDecoratedLargeIcon(remoteViews: RemoteViews, rootId: Int, template: Template, metaData: RichPushNotification) {
        val features = metaData.payload.richPush
        // The feature flag is checked first, so no download is tried when it is off. Both the off
        // case and a failed fetch hide the icon.
        val bitmap = if (features.isLargeIconEnabled) downloadBitmap(features.largeIcon) else null
        if (bitmap == null) {
            remoteViews.setViewVisibility(R.id.largeIcon, View.GONE)
        } else {
            remoteViews.setImageViewBitmap(R.id.largeIcon, bitmap)
            remoteViews.setViewVisibility(R.id.largeIcon, View.VISIBLE)
        }
    }

    // The payload's large icon, else the app's icon.
    fun addLargeIcon(metaData: RichPushNotification, template: Template, context: Context, remoteViews: RemoteViews) {
        val features = metaData.payload.richPush
        val bitmap = if (features.isLargeIconEnabled) downloadBitmap(features.largeIcon) else null
        // Unlike addDecoratedLargeIcon, this never hides the icon. The app's icon resource from
        // applicationInfo fills in when there is no bitmap.
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.largeIcon, bitmap)
        } else {
            remoteViews.setImageViewResource(R.id.largeIcon, context.applicationInfo.icon)
        }
    }

    // A click on the view carries the push payload into the notification's click intent.
    fun setClickAction(remoteViews: RemoteViews, template: Template, payload: RichPushPayload) {
        // Copies every extra of the push bundle into the fill-in intent, so a click on the image
        // carries the full payload.
        remoteViews.setOnClickFillInIntent(R.id.imageBigView, Intent().putExtras(payload.payload))
    }

    // Up to three buttons; each opens the click intent with its action as "moe_action".
    fun addActionButtons(
        context: Context,
        metaData: RichPushNotification,
        template: Template,
        remoteViews: RemoteViews,
        actionButtons: List<RichPushAction>,
        isLargeIconEnabled: Boolean
    ) {
        // Loops over the three fixed slots, not over the button list. Buttons beyond the third are
        // ignored, and slots without a button are hidden.
        val buttonIds = intArrayOf(R.id.actionButton1, R.id.actionButton2, R.id.actionButton3)
        for ((index, buttonId) in buttonIds.withIndex()) {
            val button = actionButtons.getOrNull(index)
            val clickIntent = metaData.intent
            // When metaData has no click intent, every slot is hidden, even if buttons exist.
            if (button == null || clickIntent == null) {
                remoteViews.setViewVisibility(buttonId, View.GONE)
                continue
            }
            // Each button works on its own copy of the base click intent, so one button's extras
            // do not carry over to the next.
            val intent = Intent(clickIntent)
            // The single action is wrapped in a JSON array, the shape PushUtils.getActions reads
            // back from "moe_action".
            if (button.action != null) intent.putExtra("moe_action", JSONArray().put(button.action).toString())
            intent.putExtra("moe_action_id", button.actionId)
            // The request code depends on both the campaign and the button. FLAG_UPDATE_CURRENT
            // then cannot overwrite another button's PendingIntent. Example: campaign "c1" with
            // action ids "a" and "b" hashes "c1a" and "c1b".
            val requestCode = (metaData.payload.campaignId + button.actionId).hashCode()
            val pendingIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteViews.setTextViewText(buttonId, button.title)
            remoteViews.setOnClickPendingIntent(buttonId, pendingIntent)
            remoteViews.setViewVisibility(buttonId, View.VISIBLE)
        }
    }

    companion object {
        fun applyLayoutStyle(layoutStyle: LayoutStyle, remoteViews: RemoteViews, viewId: Int) {
            // A blank or invalid colour leaves the view's background untouched.
            parseColor(layoutStyle.backgroundColor)?.let { remoteViews.setInt(viewId, "setBackgroundColor", it) }
        }

        fun setDefaultText(remoteViews: RemoteViews, defaultText: NotificationText, appName: String, headerStyle: HeaderStyle) {
            remoteViews.setTextViewText(R.id.title, defaultText.title)
            remoteViews.setTextViewText(R.id.textContainer, defaultText.message)
            remoteViews.setTextViewText(R.id.appName, appName)
            parseColor(headerStyle.appNameColor)?.let { remoteViews.setTextColor(R.id.appName, it) }
            // A blank summary hides its view. Otherwise only the text is set, and the view keeps
            // the visibility the layout gives it.
            if (defaultText.summary.isBlank()) {
                remoteViews.setViewVisibility(R.id.summaryText, View.GONE)
            } else {
                remoteViews.setTextViewText(R.id.summaryText, defaultText.summary)
            }
        }

        // The payload's image as a thumbnail on the right when no card shows it big.
        fun setupRightContainer(context: Context, remoteViews: RemoteViews, viewId: Int, template: Template, metaData: RichPushNotification) {
            val imageUrl = metaData.payload.imageUrl
            // The thumbnail is fetched only when the template has no cards, because a card already
            // shows this same payload image large. With one card, the right container is hidden
            // and nothing is downloaded.
            val bitmap = if (template.expandedTemplate?.cards.isNullOrEmpty() && !imageUrl.isNullOrBlank()) {
                downloadBitmap(imageUrl)
            } else {
                null
            }
            if (bitmap == null) {
                remoteViews.setViewVisibility(viewId, View.GONE)
            } else {
                remoteViews.setImageViewBitmap(viewId, bitmap)
                remoteViews.setViewVisibility(viewId, View.VISIBLE)
            }
        }

        /**
         * Color.parseColor throws IllegalArgumentException on an unknown colour string. Catching
         * it means a bad value is only logged and gives null.
         */
        private fun parseColor(color: String): Int? {
            if (color.isBlank()) return null
            return try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Logger.print(2, null) { "RichPush_5.1.2_TemplateHelper setAssetsIfRequired() : Not a valid asset color, using default." }
                null
            }
        }

        /**
         * A blocking network read. Any Throwable, such as a malformed URL or a failed connection,
         * gives null, and decodeStream itself returns null for data it cannot decode.
         */
        private fun downloadBitmap(url: String): Bitmap? {
            return try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (t: Throwable) {
                Logger.print(1, t) { "RichPush_5.1.2_TemplateHelper downloadBitmap() : $url" }
                null
            }
        }
    }
}
