package pushmodel

import android.os.Bundle
import richpush.RichPushAction

// A parsed push payload: what the notification shows, its buttons and features, and the raw bundle.
class RichPushPayload(
    val type: String,
    val campaignId: String,
    val text: NotificationText,
    val imageUrl: String?,
    val channelId: String,
    val inboxExpiry: Long,
    val actionButtons: List<RichPushAction>,
    val richPush: AddOnFeatures,
    val payload: Bundle
) {
    override fun toString(): String =
        "RichPushPayload(type=$type, campaignId=$campaignId, text=$text, imageUrl=$imageUrl, channelId=$channelId, " +
            "inboxExpiry=$inboxExpiry, actionButtons=$actionButtons, richPush=$richPush)"
}
