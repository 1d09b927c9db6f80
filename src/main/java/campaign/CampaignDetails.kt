package campaign

import context.CampaignContext
import nudge.NudgeConfig
import session.CampaignSubType
import session.InAppType

// A campaign's definition as the server sends it.
data class CampaignDetails(
    val campaignId: String,
    val campaignName: String,
    val expiryTime: Long,
    val updatedTime: Long,
    val configuration: DisplayConfig,
    val templateType: String,
    val deliveryConfig: DeliveryConfig,
    val trigger: TriggerConfig?,
    val campaignContext: CampaignContext?,
    val inAppType: InAppType?,
    val orientations: Set<String>,
    val campaignSubType: CampaignSubType,
    val position: NudgeConfig?,
    val isTestCampaign: Boolean
)
