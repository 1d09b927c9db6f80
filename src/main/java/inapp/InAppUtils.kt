/*
 * Gathers the static helpers the in-app module uses around display. They decide whether in-apps
 * may show, describe the current screen for events, and read a campaign's delay and orientations.
 * They also tell a self-handled listener about a payload and free nudge positions and cache
 * entries once a campaign goes away. Screen-dependent steps read the current activity from
 * InAppModuleManager, and cache steps reach the instance's cache through InAppInstanceProvider.
 */
package inapp

import android.content.Context
import app.nortavan.CurrentState
import campaign.Campaign
import inapp.meta.InAppConfigMeta
import inapp.meta.NudgeConfigMeta
import inappcampaign.SelfHandledCampaignPayload
import model.CampaignPayload
import nudge.NudgeConfig
import org.json.JSONArray
import org.json.JSONObject
import reports.InstanceLogMessage
import sdk.SdkInstance
import selfhandled.SelfHandledAvailableListener
import utils.CoreUtils

// Helpers of the in-app module: whether in-apps may show, the current screen state, campaign
// delays and orientations, container ids and nudge bookkeeping.
internal object InAppUtils {
    /**
     * All three must hold. The && chain stops at the first false, so the remote config is not read
     * when the SDK is disabled.
     */
    @JvmStatic
    fun canShowInApp(context: Context, sdkInstance: SdkInstance): Boolean =
        CoreUtils.isSdkEnabled(context, sdkInstance) && sdkInstance.remoteConfig.isAppEnabled &&
            sdkInstance.remoteConfig.moduleStatus.isInAppEnabled

    // A view id per campaign, so the same campaign always gets the same container.
    @JvmStatic
    fun containerId(payload: CampaignPayload): Int = payload.campaignId.hashCode() and 0x00ffffff

    /**
     * Falls back to an empty screen name when no activity is current, so the result is never null.
     */
    @JvmStatic
    fun currentState(sdkInstance: SdkInstance): CurrentState = CurrentState(
        InAppModuleManager.getCurrentActivityName() ?: "",
        InAppInstanceProvider.getCache(sdkInstance).inAppContext
    )

    @JvmStatic
    fun getEventAttributes(sdkInstance: SdkInstance): JSONObject {
        val state = currentState(sdkInstance)
        // The context collection becomes a JSON array. For example, screen "Home" with context
        // {"sale"} gives {"screenName":"Home","context":["sale"]}.
        return JSONObject().put("screenName", state.screenName).put("context", JSONArray(state.context.toList()))
    }

    /**
     * Only a delay above zero counts; zero or a negative value means the campaign needs no
     * controller scheduling.
     */
    @JvmStatic
    fun hasDisplayDelay(campaign: Campaign): Boolean = campaign.campaignMeta.configuration.delayInSeconds > 0

    @JvmStatic
    fun logCurrentInAppState(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log(message = InstanceLogMessage(sdkInstance, 1))
        // The activity name is interpolated as is, so with no current activity the log reads null.
        sdkInstance.logger.log { "InApp_Utils logCurrentInAppState() : Current screen: ${InAppModuleManager.getCurrentActivityName()}" }
    }

    @JvmStatic
    fun notifySelfHandledListener(
        sdkInstance: SdkInstance,
        payload: SelfHandledCampaignPayload?,
        campaign: Campaign?,
        listener: SelfHandledAvailableListener
    ) {
        sdkInstance.logger.log { "InApp_Utils notifySelfHandledListener() : campaign: ${campaign?.campaignMeta?.campaignId}" }
        // Null when there is no payload; the listener below is still called, with null campaign
        // data and a null payload.
        val campaignData = payload?.let { app.core.CampaignData(it.campaignId, it.campaignName, it.campaignContext) }
        listener.onPayloadReceived(sdk.model.InAppPayload(campaignData, app.back.getAccountMeta(sdkInstance), payload))
    }

    @JvmStatic
    fun onNonIntrusiveDismissed(sdkInstance: SdkInstance, configMeta: InAppConfigMeta, dismissSource: String) {
        sdkInstance.logger.log { "InApp_Utils onNonIntrusiveDismissed() : ${configMeta.campaignId} by $dismissSource" }
        // With no current activity the method returns here, so neither the nudge position nor the
        // cache entry is removed.
        val activityName = InAppModuleManager.getCurrentActivityName() ?: return
        // Only nudge metas hold a position to free; other metas go straight to the cache removal.
        if (configMeta is NudgeConfigMeta) InAppModuleManager.removeProcessingNudgePosition(configMeta.position, activityName)
        InAppModuleManager.removeCampaignFromCache(configMeta.campaignId)
    }

    /**
     * Entries are lowercased and collected into a set, so ["Portrait","PORTRAIT"] becomes
     * {"portrait"}, the form OrientationHelper compares against.
     */
    @JvmStatic
    fun parseOrientations(orientations: JSONArray): Set<String> =
        (0 until orientations.length()).map { orientations.getString(it).lowercase() }.toSet()

    @JvmStatic
    fun removeNudge(sdkInstance: SdkInstance, nudgePosition: NudgeConfig, campaignId: String) {
        sdkInstance.logger.log { "InApp_Utils removeNudge() : $campaignId at $nudgePosition" }
        // Unlike onNonIntrusiveDismissed, a missing activity only skips freeing the position; the
        // campaign is still removed from the cache below.
        InAppModuleManager.getCurrentActivityName()?.let { InAppModuleManager.removeProcessingNudgePosition(nudgePosition, it) }
        InAppModuleManager.removeCampaignFromCache(campaignId)
    }

    @JvmStatic
    fun removeProcessingNudge(sdkInstance: SdkInstance, position: NudgeConfig, campaignId: String) {
        sdkInstance.logger.log { "InApp_Utils removeProcessingNudge() : $campaignId at $position" }
        InAppModuleManager.getCurrentActivityName()?.let { InAppModuleManager.removeProcessingNudgePosition(position, it) }
        // Drops the campaign only from this instance's processing set, not through
        // InAppModuleManager's cache removal as removeNudge does.
        InAppInstanceProvider.getCache(sdkInstance).processingCampaigns.remove(campaignId)
    }
}
