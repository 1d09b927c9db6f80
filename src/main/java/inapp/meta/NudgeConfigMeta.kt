/*
 * Describes a nudge-type in-app config: the base metadata plus a position given as a NudgeConfig.
 * Unlike the HTML variant, every field is passed in by the caller and forwarded unchanged, so
 * primaryContainer may be non-null.
 */
package inapp.meta

import campaign.PrimaryContainer
import context.CampaignContext
import nudge.NudgeConfig
import session.InAppType

class NudgeConfigMeta internal constructor(
    instanceId: String,
    campaignId: String,
    containerId: Int,
    supportedOrientations: LinkedHashSet<*>,
    val position: NudgeConfig,
    inAppType: InAppType,
    templateType: String,
    campaignName: String,
    campaignContext: CampaignContext,
    primaryContainer: PrimaryContainer?
) : InAppConfigMeta(
    instanceId = instanceId,
    campaignId = campaignId,
    containerId = containerId,
    supportedOrientations = supportedOrientations,
    inAppType = inAppType,
    templateType = templateType,
    campaignName = campaignName,
    campaignContext = campaignContext,
    primaryContainer = primaryContainer
) {
    override fun toString(): String {
        // Prints position first, then the full base text.
        return "NudgeConfigMeta(position=$position, ${super.toString()})"
    }
}
