/*
 * Log text for dismissing a notification after a click: kind 0 appends the campaign id, and any
 * other kind appends campaign.meta.persistent.
 */
package velvino

import app.logging.PushNotificationHandler
import kotlin.jvm.internal.Lambda
import models.Campaign
import functions.MessageSupplier

class ClickCampaignMessage(
    val handler: PushNotificationHandler,
    val campaign: Campaign,
    val kind: Int
) : Lambda<String>(0), MessageSupplier {
    override operator fun invoke(): String = when (kind) {
        0 -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : Campaign-id: " + campaign.campaignId
        else -> "PushBase_8.3.2_ClickHandler dismissNotificationAfterClick() : is persistent notification? " + campaign.meta
            .persistent
    }
}
