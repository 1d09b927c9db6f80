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
)
