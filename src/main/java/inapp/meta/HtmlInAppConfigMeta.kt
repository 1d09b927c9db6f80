/*
 * Builds in-app config metadata for an HTML campaign from one CampaignPayload, which it also
 * keeps; each base field but the instance id comes from that payload, primaryContainer is always
 * null, and toString wraps the base text.
 */
package inapp.meta

import model.CampaignPayload
import inapp.InAppUtils

internal class HtmlInAppConfigMeta(
    val campaignPayload: CampaignPayload,
    instanceId: String
) : InAppConfigMeta(
    instanceId = instanceId,
    campaignId = campaignPayload.campaignId,
    containerId = InAppUtils.containerId(campaignPayload),
    supportedOrientations = campaignPayload.supportedOrientations,
    inAppType = campaignPayload.inAppType,
    templateType = campaignPayload.templateType,
    campaignName = campaignPayload.campaignName,
    campaignContext = campaignPayload.campaignContext,
    primaryContainer = null
) {
    override fun toString(): String {
        return "HtmlInAppConfigMeta(campaignPayload=$campaignPayload, ${super.toString()})"
    }
}
