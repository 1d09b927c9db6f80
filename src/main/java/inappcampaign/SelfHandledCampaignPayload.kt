package inappcampaign

import context.CampaignContext
import model.CampaignPayload
import org.json.JSONObject
import session.InAppType

// A campaign the app shows itself: the payload it hands to the app as it came from the server.
class SelfHandledCampaignPayload(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext,
    inAppType: InAppType,
    supportedOrientations: LinkedHashSet<*>,
    val selfHandledPayload: String
) : CampaignPayload(
    campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, inAppType, supportedOrientations
) {
    // From the common fields (PayloadHelper.parseCampaignMeta) and the payload for the app.
    constructor(meta: CampaignPayload, selfHandledPayload: String) : this(
        meta.campaignId, meta.campaignName, meta.templateType, meta.dismissInterval, meta.payload,
        meta.campaignContext, meta.inAppType, meta.supportedOrientations, selfHandledPayload
    )
}
