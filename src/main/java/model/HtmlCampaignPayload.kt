package model

import context.CampaignContext
import org.json.JSONObject
import session.InAppType

// A campaign drawn from HTML.
class HtmlCampaignPayload(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext,
    supportedOrientations: LinkedHashSet<*>,
    val htmlContent: String
) : CampaignPayload(
    campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, InAppType.HTML,
    supportedOrientations
)
