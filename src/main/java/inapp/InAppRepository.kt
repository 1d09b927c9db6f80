package inapp

import android.content.Context
import app.back.AppUtils
import app.nortavan.NortaVanMeta
import core.logging.ModuleComponent
import exceptions.NetworkRequestFailedException
import exceptions.SyncException
import inapp.util.SdkStarter
import org.json.JSONArray
import org.json.JSONObject
import inapp.testentity.NortaVanBatchEntity
import inapp.testentity.NortaVanEventEntity
import sdk.SdkInstance
import sdk.SyncFailure
import storage.prefs.SharedPrefStore
import sync.SyncOptions

// The in-app module's stored data for an instance: the campaigns of the last meta sync, the
// campaign stats waiting for upload and the test in-app session.
class InAppRepository(val context: Context, val sdkInstance: SdkInstance, private val moduleComponent: ModuleComponent) {
    val preferences = SharedPrefStore(
        context.getSharedPreferences("inapp_" + sdkInstance.instanceMeta.instanceId, Context.MODE_PRIVATE)
    )

    // The stored side of the repository is this repository itself.
    val localRepository: InAppRepository get() = this

    fun isAppInForeground(): Boolean = SdkStarter.isAppInForeground

    // The stored test in-app session, or null when none was stored.
    fun getCurrentCampaign(): NortaVanMeta? {
        val stored = preferences.getString("test_inapp_session", null) ?: return null
        val json = JSONObject(stored)
        return NortaVanMeta(
            json.getString("campaignId"),
            json.getJSONObject("moe_cid_attr"),
            json.getLong("session_start_time"),
            json.getString("test_inapp_version")
        )
    }

    fun storeTestSession(session: String) = preferences.putString("test_inapp_session", session)

    // Fetches the live campaigns for the device from the server and stores them with the sync time
    // and the sync delay the server asks for.
    fun fetchCampaignMeta(appId: String, deviceId: String, contextJson: JSONObject) {
        val body = JSONObject()
            .put("app_id", appId)
            .put("unique_id", deviceId)
            .put("inapp_context", contextJson)
        val response = try {
            moduleComponent.syncBatch(
                AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v3/campaigns/inapp/live",
                body,
                SyncOptions(false, true)
            )
        } catch (e: java.io.IOException) {
            throw NetworkRequestFailedException(e.toString())
        }
        if (!response.success) throw SyncException("meta sync failed: " + response.code + " " + response.message)
        val json = JSONObject(response.message)
        val campaigns = json.optJSONArray("campaigns") ?: JSONArray()
        preferences.putString("inapp_campaigns", campaigns.toString())
        preferences.putLong("inapp_api_sync_delay", json.optLong("sync_interval", 900L))
        preferences.putLong("inapp_last_sync_time", AppUtils.currentTime())
    }

    // The stored campaigns, as the server sent them.
    fun getStoredCampaigns(): List<JSONObject> {
        val array = JSONArray(preferences.getString("inapp_campaigns", "[]") ?: "[]")
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    fun deleteExpiredCampaigns() {
        val array = JSONArray(preferences.getString("inapp_campaigns", "[]") ?: "[]")
        val now = AppUtils.currentTime()
        val kept = JSONArray()
        for (i in 0 until array.length()) {
            val campaign = array.getJSONObject(i)
            if (AppUtils.parseTimestamp(campaign.getString("expiry_time")) > now) kept.put(campaign)
        }
        preferences.putString("inapp_campaigns", kept.toString())
    }

    // Adds counts to the stored stats: campaign id -> stage -> count.
    fun writeStats(stats: Map<String, Map<String, Int>>) {
        val stored = getCampaignStats()
        for ((campaignId, stages) in stats) {
            val campaignStats = stored.optJSONObject(campaignId) ?: JSONObject()
            for ((stage, count) in stages) {
                campaignStats.put(stage, campaignStats.optInt(stage, 0) + count)
            }
            stored.put(campaignId, campaignStats)
        }
        preferences.putString("inapp_stats", stored.toString())
    }

    fun getCampaignStats(): JSONObject = JSONObject(preferences.getString("inapp_stats", "{}") ?: "{}")

    // Sends the stored stats to the server; they are removed once it accepted them.
    fun uploadStats() {
        val stats = getCampaignStats()
        if (stats.length() == 0) return
        val response = moduleComponent.syncBatch(
            AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v3/campaigns/inapp/stats",
            JSONObject().put("stats", stats).put("request_time", AppUtils.currentTimeIso()),
            SyncOptions(false, true)
        )
        if (response.success) preferences.remove("inapp_stats")
    }

    fun getShowCount(campaignId: String): Long = preferences.getLong("inapp_shows_$campaignId", 0L)

    fun getLastShowTime(campaignId: String): Long = preferences.getLong("inapp_last_show_$campaignId", 0L)

    // Whether the stored state was brought up to date since the app started.
    var isInitialised = false

    // On the first app open: drops the campaigns that expired while the app was closed.
    fun initialise() {
        deleteExpiredCampaigns()
        isInitialised = true
    }

    // On the app going to the background: the stored state is brought up to date again on the next
    // open (initialise).
    fun release() {
        isInitialised = false
    }

    // The test in-app session's stored meta (its campaign and attributes), or null.
    fun getNortaVanMeta(): NortaVanMeta? = getCurrentCampaign()

    // The stored test in-app events, oldest first, at most 100 (one batch).
    internal fun getNortaVanEvents(): List<NortaVanEventEntity> {
        val stored = JSONArray(preferences.getString("test_inapp_events", "[]") ?: "[]")
        return (0 until minOf(stored.length(), 100)).map {
            val json = stored.getJSONObject(it)
            NortaVanEventEntity(json.getLong("id"), json.getString("campaign_id"), json.getLong("time"), json.getString("details"))
        }
    }

    // Stores a test event under a new row id; the id.
    internal fun insertEvent(event: NortaVanEventEntity): Long {
        val id = nextRowId()
        val stored = JSONArray(preferences.getString("test_inapp_events", "[]") ?: "[]")
        stored.put(JSONObject().put("id", id).put("campaign_id", event.campaignId).put("time", event.time).put("details", event.details))
        preferences.putString("test_inapp_events", stored.toString())
        return id
    }

    // Removes the given stored test events; the number removed.
    internal fun deleteEvents(events: List<NortaVanEventEntity>): Long =
        removeRows("test_inapp_events", events.map { it.id }.toSet())

    // Stores a batch of test events under a new row id; the id.
    internal fun insertBatch(batch: NortaVanBatchEntity): Long {
        val id = nextRowId()
        val stored = JSONArray(preferences.getString("test_inapp_batches", "[]") ?: "[]")
        stored.put(JSONObject().put("id", id).put("batch_id", batch.batchId).put("payload", batch.payload))
        preferences.putString("test_inapp_batches", stored.toString())
        return id
    }

    // The stored batches of test events, oldest first.
    internal fun getNortaVanBatches(): List<NortaVanBatchEntity> {
        val stored = JSONArray(preferences.getString("test_inapp_batches", "[]") ?: "[]")
        return (0 until stored.length()).map {
            val json = stored.getJSONObject(it)
            NortaVanBatchEntity(json.getLong("id"), json.getString("batch_id"), json.getJSONObject("payload"))
        }
    }

    internal fun deleteBatch(batch: NortaVanBatchEntity): Long = removeRows("test_inapp_batches", setOf(batch.id))

    // Sends a batch of test events with its query parameters; the server's answer, or a
    // SyncFailure when it refused the batch.
    fun syncBatch(context: Context, batchId: String, payload: JSONObject, queryParams: JSONObject): Any {
        val body = JSONObject(payload.toString()).put("batch_id", batchId).put("query_params", queryParams)
        val response = moduleComponent.syncBatch(
            AppUtils.getBaseUriBuilder(sdkInstance).build().toString() + "/v3/campaigns/inapp/test/events",
            body,
            SyncOptions(false, true)
        )
        return if (response.success) response else SyncFailure(response.code, response.message)
    }

    private fun nextRowId(): Long {
        val id = preferences.getLong("test_inapp_last_row_id", 0L) + 1
        preferences.putLong("test_inapp_last_row_id", id)
        return id
    }

    private fun removeRows(key: String, ids: Set<Long>): Long {
        val stored = JSONArray(preferences.getString(key, "[]") ?: "[]")
        val kept = JSONArray()
        for (i in 0 until stored.length()) {
            if (stored.getJSONObject(i).getLong("id") !in ids) kept.put(stored.getJSONObject(i))
        }
        preferences.putString(key, kept.toString())
        return (stored.length() - kept.length()).toLong()
    }

    fun clearData() {
        preferences.remove("inapp_campaigns")
        preferences.remove("inapp_stats")
        preferences.remove("test_inapp_session")
        preferences.remove("inapp_last_sync_time")
    }

    // The server's campaign list kept between syncs.
    fun deleteCache() {
        preferences.remove("inapp_campaigns")
        preferences.remove("inapp_last_sync_time")
    }

    // Every value this repository stored, the show records included.
    fun deleteData() = preferences.prefs.edit().clear().apply()
}
