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
) {
    // From the common fields (PayloadHelper.parseCampaignMeta), the HTML assets and the HTML.
    constructor(meta: CampaignPayload, htmlMeta: Any?, htmlContent: String) : this(
        meta.campaignId, meta.campaignName, meta.templateType, meta.dismissInterval, meta.payload,
        meta.campaignContext, meta.supportedOrientations, htmlContent
    ) {
        this.htmlMeta = htmlMeta
    }

    // The HTML's assets (HtmlMeta), when the payload lists them.
    var htmlMeta: Any? = null
}
