/*
 * Robolectric tests of session tracking and batch sending against a local SdkServer. Before each
 * test, startAfresh drops the instance's cached per-instance parts, points its data center at the
 * server and reruns the start job on the current application. The tests then drive the instance
 * through its task queue and wait on drain before each assertion. One test follows a launch with
 * UTM parameters to the batch sent on going to the background; the other checks session renewal
 * after the timeout and the resend of a refused batch.
 */
package analytics.utm

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.fcm.DeferredTaskRunnable
import app.back.DispatchRunnable
import app.core.storage.StorageHelper
import common.StoryOwner
import app.tasks.RenderEvent
import com.draterel.app.MainActivity
import core.SdkFactory
import datacenter.DataCenterRegistry
import model.TrafficSource
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import registry.SdkRegistry
import server.SdkServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionReportsTest {
    /**
     * A new server per test instance, stopped in stop(); hold sets the answer for a path and
     * received lists the requests that reached it.
     */
    private val server = SdkServer()
    private val batchPath = "v2/sdkapis/batch/SAMPLEAPPID01"
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sdk get() = SdkRegistry.defaultInstance!!

    // The SDK instance, its per-instance parts and its storage outlive each test's application:
    // they are dropped and the lifecycle registration of SdkStarter.start runs on this application.
    @Before
    fun startAfresh() {
        // Lets jobs queued before this test finish before the state they use is cleared.
        drain()
        // ProcessLifecycleOwner is process-wide, so the observer from an earlier start is removed
        // rather than left registered beside the one the start job adds.
        SdkFactory.get(sdk).processObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        // The three maps are static fields of SdkFactory reached by reflection (get(null));
        // clearing them makes the next lookups build new parts on this test's application. A
        // renamed field makes getDeclaredField throw.
        listOf("repositories", "sessionHandlers", "lifecycleManagers").forEach {
            (SdkFactory::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        }
        StorageHelper.instances.clear()
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        // Robolectric installs no content provider: the manifest's process lifecycle one is set up here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        DispatchRunnable(3, sdk, StoryOwner(app)).run()
        drain()
    }

    @After
    fun stop() = server.stop()

    // Waits (bounded) until the instance's task queue has run everything queued before now.
    private fun drain() {
        // The latch is counted down by a job queued behind all earlier ones. Each round idles the
        // main looper so work posted there runs too, and 200 rounds of up to 25 ms bound the wait
        // to roughly five seconds.
        val done = CountDownLatch(1)
        sdk.taskHandler.submitRunnable { done.countDown() }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done.await(25, TimeUnit.MILLISECONDS)) return
        }
        fail("tasks did not finish")
    }

    // One at a time: the task handler drops a job while one of its tag is queued.
    private fun track(name: String) {
        // Runs the tracking job for the named event under the tag TRACK_EVENT; the drain lets it
        // finish before the next call submits another.
        sdk.taskHandler.submit(RenderEvent("TRACK_EVENT", false, DeferredTaskRunnable(sdk, app, name, null, 6)))
        drain()
    }

    private fun toBackground() {
        // Sends ON_STOP to the instance's observer directly, without moving the activity; the
        // drain waits for the work this queues.
        SdkFactory.get(sdk).processObserver!!.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)
        drain()
    }

    @Test
    fun launchWithUtmKeepsSessionAndBackgroundSendsTrackedEvents() {
        // Answered before launch, so the batch sent on background is accepted.
        server.hold(batchPath, 200, "{}")
        // The test expects utm_source and utm_campaign to become the session's source a and
        // campaign name b.
        val launch = Intent(Intent.ACTION_VIEW, Uri.parse("draterel://x?utm_source=a&utm_campaign=b"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        drain()
        val sessions = SdkFactory.getSessionHandler(app, sdk)
        val session = sessions.currentSession!!
        assertEquals(listOf("a", "b"), listOf(session.source!!.source, session.source!!.campaignName))
        // The current session is also stored as JSON under user_session with the same session_id.
        val stored = SdkFactory.getRepositoryForInstance(app, sdk).localRepository.dataAccessor.preference
            .getString("user_session", null)!!
        assertEquals(session.sessionId, JSONObject(stored).getString("session_id"))

        // A second start within the session keeps it.
        controller.stop().start()
        drain()
        assertEquals(session.sessionId, sessions.currentSession!!.sessionId)

        track("CART_VIEWED")
        track("ORDER_PLACED")
        toBackground()
        // single() also checks that both events went out in one request.
        val batch = JSONObject(server.received(batchPath).single().body)
        val views = batch.getJSONArray("viewsInfo")
        val names = (0 until views.length()).map { views.getJSONObject(it).getString("N") }
        // containsAll, since the batch may hold other entries; the names serve as the failure
        // message.
        assertTrue(names.toString(), names.containsAll(listOf("CART_VIEWED", "ORDER_PLACED")))
        assertEquals(session.sessionId, batch.getJSONObject("meta").getJSONObject("session").getString("sid"))
        assertEquals(listOf("background", "a_bg"), listOf("appState", "t_p").map { batch.getJSONObject("meta").getString(it) })
        assertTrue(SdkFactory.getRepositoryForInstance(app, sdk).getBatches().isEmpty())
    }

    @Test
    fun refusedBatchKeepsRetryCountAndExpiredSessionIsRenewed() {
        val sessions = SdkFactory.getSessionHandler(app, sdk)
        val repository = SdkFactory.getRepositoryForInstance(app, sdk)
        val utm = TrafficSource(source = "a", campaignName = "b")
        sessions.update(app, utm)
        val first = sessions.currentSession!!
        // The same source within the timeout keeps the session; after the timeout it is renewed.
        sessions.update(app, utm.copy())
        assertEquals(first.sessionId, sessions.currentSession!!.sessionId)
        // Moves the last interaction back by the timeout plus one second, so the next update falls
        // past the timeout: with a 30-minute timeout it would lie 30 minutes and 1 second back.
        first.lastInteractionTime -= sdk.remoteConfig.sessionConfig.sessionTimeout + 1000
        sessions.update(app, utm.copy())
        val renewed = sessions.currentSession!!
        assertNotEquals(first.sessionId, renewed.sessionId)
        assertEquals(renewed.sessionId, JSONObject(repository.localRepository.dataAccessor.preference.getString("user_session", null)!!).getString("session_id"))

        // A refused batch stays with its retry count and reason, and goes out again on the next sync.
        server.hold(batchPath, 500, "{}")
        track("CART_VIEWED")
        toBackground()
        val kept = repository.getBatches().single()
        // The refused batch is kept once, with one retry and the status code as its reason.
        assertEquals(1 to "[500]", kept.retryCount to kept.retryReason)
        server.hold(batchPath, 200, "{}")
        toBackground()
        val resent = JSONObject(server.received(batchPath).last().body).getJSONObject("meta")
        // Two requests in all, the refused one and the resend; the resent meta carries r_c 1, the
        // kept count.
        assertEquals(2, server.received(batchPath).size)
        assertEquals(1, resent.getInt("r_c"))
        assertTrue(repository.getBatches().isEmpty())
    }
}
