/*
 * Exercises InAppRepository against a local SdkServer that holds a canned answer per path and
 * records each request: the live-campaign meta sync, the counting and upload of campaign stats,
 * and the storage and sync of test-event batches. Each test builds its repository through
 * repository(), which points the default SDK instance's data center at the server and wires a
 * cache and core repository over Robolectric's application context. An answer is held for a path
 * before the call that reaches it. A 500 answer shows what is kept on failure, and a 200 answer
 * shows what is cleared on success.
 */
package inapp

import android.content.Context
import cache.ModuleCache
import core.CoreRepository
import core.logging.ModuleComponent
import datacenter.DataCenterRegistry
import datastore.KeyValueDb
import datastore.RemoteStore
import exceptions.SyncException
import inapp.testentity.NortaVanBatchEntity
import inapp.testentity.NortaVanEventEntity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.SdkRegistry
import sdk.SyncFailure
import server.SdkServer
import storage.prefs.SharedPrefStore

@RunWith(RobolectricTestRunner::class)
class InAppRepositoryTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own server, and
     * stop() shuts it down after the test.
     */
    private val server = SdkServer()

    @After
    fun stop() = server.stop()

    /**
     * Maps the default instance's data center to the server's URL so the repository's requests
     * reach it; this needs SdkRegistry.defaultInstance set when the test application starts, or
     * the !! throws.
     */
    private fun repository(): InAppRepository {
        val context = RuntimeEnvironment.getApplication()
        val sdk = SdkRegistry.defaultInstance!!
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        val store = RemoteStore(context, sdk)
        val cache = ModuleCache(SharedPrefStore(context.getSharedPreferences("test", Context.MODE_PRIVATE)), store, KeyValueDb(context, store, sdk))
        return InAppRepository(context, sdk, ModuleComponent(context, sdk, CoreRepository(context, sdk, cache)))
    }

    /**
     * Both campaigns are stored by the sync, and only deleteExpiredCampaigns drops the one with a
     * past expiry, so the sync itself keeps expired campaigns.
     */
    @Test
    fun metaSyncStoresTheLiveCampaignsAndExpiredOnesAreDeleted() {
        val repo = repository()
        val campaigns = JSONArray()
            .put(JSONObject().put("campaign_id", "old").put("expiry_time", "2001-01-01T00:00:00Z"))
            .put(JSONObject().put("campaign_id", "live").put("expiry_time", "2099-01-01T00:00:00Z"))
        // The sync_interval of 600 is expected back as the stored inapp_api_sync_delay.
        server.hold("v3/campaigns/inapp/live", 200, JSONObject().put("campaigns", campaigns).put("sync_interval", 600).toString())

        repo.fetchCampaignMeta("app-1", "device-1", JSONObject().put("screen", "home"))

        val sent = JSONObject(server.received("v3/campaigns/inapp/live").single().body)
        // The request body carries the app id as app_id, the device id as unique_id and the passed
        // context under inapp_context.
        assertEquals(listOf("app-1", "device-1", "home"), listOf(sent.getString("app_id"), sent.getString("unique_id"), sent.getJSONObject("inapp_context").getString("screen")))
        assertEquals(600L, repo.preferences.getLong("inapp_api_sync_delay", 0L))
        assertEquals(2, repo.getStoredCampaigns().size)
        repo.deleteExpiredCampaigns()
        assertEquals(listOf("live"), repo.getStoredCampaigns().map { it.getString("campaign_id") })

        // A server error is a sync failure, and the stored campaigns stay.
        server.hold("v3/campaigns/inapp/live", 500, "{}")
        // With a 500 answer the fetch throws SyncException, and the one stored campaign stays.
        assertTrue(runCatching { repo.fetchCampaignMeta("app-1", "device-1", JSONObject()) }.exceptionOrNull() is SyncException)
        assertEquals(1, repo.getStoredCampaigns().size)
    }

    @Test
    fun statsAddUpAndAreKeptUntilTheServerTakesThem() {
        val repo = repository()
        repo.writeStats(mapOf("c1" to mapOf("IMP" to 1)))
        repo.writeStats(mapOf("c1" to mapOf("IMP" to 2, "IMP_ANTR_CMP_VISB" to 1)))
        assertEquals(3, repo.getCampaignStats().getJSONObject("c1").getInt("IMP"))

        server.hold("v3/campaigns/inapp/stats", 500, "{}")
        // A failed upload keeps every stored count.
        repo.uploadStats()
        assertEquals(1, repo.getCampaignStats().getJSONObject("c1").getInt("IMP_ANTR_CMP_VISB"))

        server.hold("v3/campaigns/inapp/stats", 200, "{}")
        // After a 200 answer the upload body holds the counts under stats, and the stored stats
        // are emptied.
        repo.uploadStats()
        val sent = JSONObject(server.received("v3/campaigns/inapp/stats").last().body)
        assertEquals(3, sent.getJSONObject("stats").getJSONObject("c1").getInt("IMP"))
        assertEquals(0, repo.getCampaignStats().length())
    }

    @Test
    fun testEventsAreBatchedAndABatchStaysUntilTheServerTakesIt() {
        val repo = repository()
        repo.insertEvent(NortaVanEventEntity(-1L, "c1", 1000L, "{\"event\":\"a\"}"))
        repo.insertEvent(NortaVanEventEntity(-1L, "c1", 2000L, "{\"event\":\"b\"}"))
        val events = repo.getNortaVanEvents()
        assertEquals(listOf(1000L, 2000L), events.map { it.time })
        repo.insertBatch(NortaVanBatchEntity(-1L, "b1", JSONObject().put("campaignId", "c1")))
        assertEquals(2L, repo.deleteEvents(events))
        assertTrue(repo.getNortaVanEvents().isEmpty())

        val batch = repo.getNortaVanBatches().single()
        server.hold("v3/campaigns/inapp/test/events", 500, "{}")
        // A 500 answer gives SyncFailure. A 200 answer sends the payload's fields with batch_id
        // and the given query params under query_params.
        assertTrue(repo.syncBatch(RuntimeEnvironment.getApplication(), batch.batchId, batch.payload, JSONObject()) is SyncFailure)
        server.hold("v3/campaigns/inapp/test/events", 200, "{}")
        val answer = repo.syncBatch(RuntimeEnvironment.getApplication(), batch.batchId, batch.payload, JSONObject().put("appState", "foreground"))
        assertTrue(answer !is SyncFailure)
        val sent = JSONObject(server.received("v3/campaigns/inapp/test/events").last().body)
        assertEquals(listOf("c1", "b1", "foreground"), listOf(sent.getString("campaignId"), sent.getString("batch_id"), sent.getJSONObject("query_params").getString("appState")))
        repo.deleteBatch(batch)
        assertTrue(repo.getNortaVanBatches().isEmpty())
    }
}
