package inapp

import android.content.Context
import app.nortavan.NortaVanEventTrackingData
import campaign.Campaign
import model.CampaignPayload
import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

// Records what happened to an instance's campaigns (stage counts by campaign id), writes the stats
// to the repository and syncs them; test in-app events go to the test session's events.
class DeliveryLogger internal constructor(
    val sdkInstance: SdkInstance,
    private val repositoryOf: (Context) -> InAppRepository,
    private val testState: TestInAppState
) {
    // Stage counts not yet written, by campaign id.
    val pendingStats: MutableMap<String, MutableMap<String, Int>> = ConcurrentHashMap()

    // The context of the last caller that wrote or synced, for writes that come without one.
    @Volatile
    var context: Context? = null

    fun logImpressionStage(campaign: CampaignPayload, stage: String) = count(campaign.campaignId, stage)

    fun track(campaign: CampaignPayload, stage: String) = count(campaign.campaignId, stage)

    fun markStatus(campaign: CampaignPayload, status: Any) = count(campaign.campaignId, status.toString())

    fun logCampaignFailures(campaigns: List<Campaign>, reason: Any) {
        for (campaign in campaigns) count(campaign.campaignMeta.campaignId, reason.toString())
    }

    fun count(campaignId: String, stage: String) {
        val stages = pendingStats.getOrPut(campaignId) { ConcurrentHashMap() }
        stages[stage] = (stages[stage] ?: 0) + 1
    }

    // A test in-app event joins the test session's recorded events.
    fun track(event: NortaVanEventTrackingData) = testState.recordEvent(event)

    // Writes the recorded test events of a running test session to the log and clears them.
    fun flush() {
        val events = testState.getNortaVanEvents()
        if (testState.testMeta == null) return
        sdkInstance.logger.log { "DeliveryLogger flush() : test events $events" }
    }

    fun writeStats(stats: MutableMap<String, MutableMap<String, Int>>) {
        val ctx = context ?: return
        repositoryOf(ctx).writeStats(HashMap(stats))
    }

    fun writeStats(context: Context) {
        this.context = context.applicationContext
        if (pendingStats.isEmpty()) return
        writeStats(pendingStats)
        pendingStats.clear()
    }

    fun syncStats() {
        val ctx = context ?: return
        repositoryOf(ctx).uploadStats()
    }

    fun uploadStats(context: Context) {
        writeStats(context)
        repositoryOf(context).uploadStats()
    }

    fun deleteExpiredData(context: Context) = repositoryOf(context).deleteExpiredCampaigns()
}
