package inapp

import android.content.Context
import app.back.AppUtils
import app.nortavan.NortaVanMeta
import core.logging.ModuleComponent
import exceptions.NetworkRequestFailedException as NetworkException
import exceptions.SyncException
import inapp.util.SdkStarter
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkInstance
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
            throw NetworkException(e.toString())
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
