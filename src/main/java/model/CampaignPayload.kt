package model

import context.CampaignContext
import org.json.JSONObject
import session.InAppType

// A campaign as the server sends it for display: identity, template, context, type and the
// orientations it supports.
open class CampaignPayload(
    val campaignId: String,
    val campaignName: String,
    val templateType: String,
    val dismissInterval: Long,
    val payload: JSONObject,
    val campaignContext: CampaignContext,
    val inAppType: InAppType,
    val supportedOrientations: LinkedHashSet<*>
) {
    override fun toString(): String =
        "CampaignPayload(campaignId=$campaignId, campaignName=$campaignName, templateType=$templateType, " +
            "dismissInterval=$dismissInterval, campaignContext=$campaignContext, inAppType=$inAppType, " +
            "supportedOrientations=$supportedOrientations)"
}
