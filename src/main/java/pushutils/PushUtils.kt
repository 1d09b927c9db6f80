package pushutils

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import org.json.JSONArray
import sdk.SdkInstance

// Helpers over the push bundle and the posted notification.
object PushUtils {
    // Id every push notification is posted with; the tag tells campaigns apart.
    const val NOTIFICATION_ID = 17987

    // Bundle key under which the tag of the posted notification is kept.
    const val NOTIFICATION_TAG = "moe_notification_tag"

    fun getActions(bundle: Bundle): JSONArray = JSONArray(bundle.getString("moe_action"))

    fun getNotificationTag(bundle: Bundle): String = bundle.getString(NOTIFICATION_TAG, "")

    fun cancelNotification(context: Context, tag: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(tag, NOTIFICATION_ID)
    }

    // Keeps the click time of the campaign in the instance's push preferences.
    fun processClickedNotification(context: Context, sdkInstance: SdkInstance, payload: Bundle, isClicked: Boolean) {
        val campaignId = payload.getString("gcm_campaign_id")
        if (!isClicked || campaignId.isNullOrBlank()) return
        context.getSharedPreferences("moe_push_" + sdkInstance.instanceMeta.instanceId, Context.MODE_PRIVATE)
            .edit().putLong("clicked_$campaignId", System.currentTimeMillis()).apply()
    }

    fun appendQueryParameters(builder: Uri.Builder, bundle: Bundle) {
        for (key in bundle.keySet()) {
            val value = bundle.get(key) ?: continue
            builder.appendQueryParameter(key, value.toString())
        }
    }
}
