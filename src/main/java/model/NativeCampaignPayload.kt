package model

import campaign.PrimaryContainer
import context.CampaignContext
import nudge.NudgeConfig
import org.json.JSONObject
import session.InAppType

// A campaign drawn with native views: where it sits and its primary container.
class NativeCampaignPayload(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext,
    supportedOrientations: LinkedHashSet<*>,
    val position: NudgeConfig,
    val primaryContainer: PrimaryContainer?
) : CampaignPayload(
    campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, InAppType.NATIVE,
    supportedOrientations
) {
    // From the common fields (PayloadHelper.parseCampaignMeta), the container, the alignment and
    // the position.
    constructor(meta: CampaignPayload, primaryContainer: PrimaryContainer?, alignment: Any?, position: NudgeConfig) : this(
        meta.campaignId, meta.campaignName, meta.templateType, meta.dismissInterval, meta.payload,
        meta.campaignContext, meta.supportedOrientations, position, primaryContainer
    ) {
        this.alignment = alignment
    }

    // Where the campaign sits on screen (InAppAlignment).
    var alignment: Any? = null
}
