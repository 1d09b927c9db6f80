/*
 * Picks one of three config types for a campaign on screen. It tests the payload's class first and
 * then its template type, and fills each type from the shared payload fields plus the instance id.
 */
package inapp.mapper

import inapp.InAppUtils
import inapp.meta.HtmlInAppConfigMeta
import inapp.meta.InAppConfigMeta
import inapp.meta.NudgeConfigMeta
import model.CampaignPayload
import model.HtmlCampaignPayload
import model.NativeCampaignPayload
import sdk.SdkInstance

// The display config of a campaign: HTML campaigns keep their payload, native non-intrusive ones
// their position.
internal fun createConfig(sdkInstance: SdkInstance, payload: CampaignPayload): InAppConfigMeta {
    val instanceId = sdkInstance.instanceMeta.instanceId
    if (payload is HtmlCampaignPayload) return HtmlInAppConfigMeta(payload, instanceId)
    val native = payload as? NativeCampaignPayload
    // A native payload whose template type is not exactly NON_INTRUSIVE falls through to the base
    // config, as does a payload that is neither HTML nor native.
    if (native != null && payload.templateType == "NON_INTRUSIVE") {
        return NudgeConfigMeta(
            instanceId, payload.campaignId, InAppUtils.containerId(payload), payload.supportedOrientations,
            native.position, payload.inAppType, payload.templateType, payload.campaignName, payload.campaignContext,
            native.primaryContainer
        )
    }
    // For payloads that are not native, native is null, so primaryContainer is passed as null.
    return InAppConfigMeta(
        instanceId, payload.campaignId, InAppUtils.containerId(payload), payload.supportedOrientations,
        payload.inAppType, payload.templateType, payload.campaignName, payload.campaignContext, native?.primaryContainer
    )
}
