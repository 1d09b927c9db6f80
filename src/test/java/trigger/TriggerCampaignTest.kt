package trigger

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.draterel.app.MainActivity
import core.SdkFactory
import datacenter.DataCenterRegistry
import helpers.InAppHelper
import inapp.InAppInstanceProvider
import inapp.InAppModuleManager
import inapp.TriggerHandler
import models.CampaignModule
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import registry.SdkRegistry
import remote.RemoteConfig
import sdk.SdkInstance
import server.SdkServer

@RunWith(RobolectricTestRunner::class)
class TriggerCampaignTest {
    private val server = SdkServer()
    private val sdk: SdkInstance = SdkRegistry.defaultInstance!!
    private lateinit var activity: Activity

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, tries: Int = 500, done: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    // The server holds a campaign for the main screen triggered by A and then B within ten minutes;
    // the activity resumes, the meta sync delivers it and the evaluator holds its path.
    private fun start(template: String = "POP_UP"): CampaignEvaluator {
        // Robolectric starts no provider of the manifest: androidx.startup's starts WorkManager as
        // the system would start it.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.draterel.app.androidx-startup")
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        val condition = JSONArray().put(JSONObject().put("event_name", "A")
            .put("next", JSONArray().put(JSONObject().put("event_name", "B"))))
        val meta = JSONObject()
            .put("campaign_id", "trig").put("campaign_name", "trig").put("status", "ACTIVE").put("template_type", template)
            .put("inapp_type", "HTML").put("expiry_time", "2099-01-01T00:00:00Z").put("updated_time", "2024-01-01T00:00:00Z")
            .put("display", JSONObject().put("rules", JSONObject().put("screen_name", MainActivity::class.java.name)))
            .put("delivery", JSONObject().put("priority", 1)
                .put("fc_meta", JSONObject().put("ignore_global_delay", false).put("count", 5).put("delay", 0)))
            .put("trigger", JSONObject().put("primary_condition", condition).put("trigger_wait_time", JSONObject().put("wait_period", 600)))
        server.hold("v3/campaigns/inapp/live", 200, JSONObject().put("campaigns", JSONArray().put(meta)).toString())
        server.hold("v3/campaigns/inapp/trig", 200, JSONObject()
            .put("campaign_id", "trig").put("campaign_name", "trig").put("template_type", template)
            .put("inapp_type", if (template == "SELF_HANDLED") "NATIVE" else "HTML")
            .put("campaign_context", JSONObject().put("cid", "trig_cid")).put("payload", "<html><body>trig</body></html>").toString())
        waitFor("the SDK's init") { SdkFactory.getCoreController(sdk).initialisationState.isInitialised }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val evaluator = CampaignEvaluatorProvider.getEvaluator(activity, sdk, CampaignModule.IN_APP)
        // The sync timer's first run comes 20 s after init.
        waitFor("the synced path", 3000) { evaluator.repository.getCampaign(CampaignModule.IN_APP, "trig") != null }
        // The server's configuration allows the app's events A and B.
        sdk.remoteConfig = RemoteConfig.fromJson(JSONObject().put("allowed_events", JSONArray().put("A").put("B")))
        return evaluator
    }

    // The app tracks the event; it is written and the evaluator logs that it evaluated it.
    private fun track(name: String) {
        val evaluated = { ShadowLog.getLogs().count { it.msg.contains("onEventPerformed() : Event(name='$name'") && it.msg.endsWith("evaluation completed") } }
        val before = evaluated()
        InAppHelper.trackEvent(activity, sdk, name, null)
        waitFor("$name evaluated") { evaluated() > before }
    }

    private fun shows() = InAppInstanceProvider.getRepository(activity, sdk).getShowCount("trig")

    @Test
    fun eventAThenBWithinTheWaitShowsTheCampaignAndBAloneDoesNot() {
        start()
        track("B")
        assertTrue(server.received("v3/campaigns/inapp/trig").isEmpty())

        track("A")
        track("B")
        waitFor("the campaign's view") { InAppModuleManager.inAppEnabled && shows() == 1L }
        // The payload is asked for with the event that started the path.
        val event = JSONObject(JSONObject(server.received("v3/campaigns/inapp/trig").single().body).getString("event"))
        assertEquals("A", event.getString("name"))
    }

    // A self-handled campaign is not shown: its payload reaches the host's event handler.
    @Test
    fun aSelfHandledCampaignReachesTheAppsEventHandler() {
        start("SELF_HANDLED")
        track("A")
        track("B")
        waitFor("the self-handled event") { ShadowLog.getLogs().any { it.msg == "EventHandler handle(): INAPP_SELF_HANDLED_AVAILABLE" } }
        assertFalse(InAppModuleManager.inAppEnabled)
    }

    @Test
    fun bAfterTheWaitDoesNotShowAndInitResetsExpiredPaths() {
        val evaluator = start()
        // Counted from here: the instance's stores outlive a test.
        val stats = { InAppInstanceProvider.getRepository(activity, sdk).getCampaignStats().optJSONObject("trig")?.optInt("TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED") ?: 0 }
        val failures = stats()
        val shown = shows()
        // A happened eleven minutes ago (the wait and its minute of grace are over): B drops the campaign.
        track("A")
        val path = evaluator.repository.getCampaign(CampaignModule.IN_APP, "trig")!!
        path.startTime = System.currentTimeMillis() - 660_001L
        track("B")
        waitFor("the failure stats") { stats() == failures + 1 }
        assertEquals(shown, shows())
        assertEquals(-1L, path.startTime)

        // A stored path whose wait is over is reset when the SDK initialises.
        track("A")
        path.startTime = System.currentTimeMillis() - 660_001L
        RepositoryProvider.storage(activity, sdk).updateCampaign(path)
        TriggerHandler(activity, sdk).onSdkInitialised()
        waitFor("the reset path") { RepositoryProvider.storage(activity, sdk).getPaths(CampaignModule.IN_APP).single().startTime == -1L }
        assertFalse(RepositoryProvider.storage(activity, sdk).getPaths(CampaignModule.IN_APP).single().paths.single().isComplete)
        waitFor("the second failure") { stats() == failures + 2 }

        // At logout the trigger paths go.
        InAppInstanceProvider.getController(sdk).reset(activity)
        assertTrue(RepositoryProvider.storage(activity, sdk).getCampaignIds(CampaignModule.IN_APP).isEmpty())
        assertTrue(evaluator.repository.getAllPaths(CampaignModule.IN_APP).isEmpty())
    }
}
