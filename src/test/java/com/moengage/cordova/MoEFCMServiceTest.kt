/*
 * Drives the messaging service under Robolectric and checks what it posts as notifications on the
 * shadow NotificationManager. Each tap is replayed by opening the click activity with the
 * notification's saved intent. Token tests point the default instance's data center at a local
 * SdkServer, and every test stops that server afterwards. All tests share SdkRegistry's default
 * instance; tests that clear it either restore it or let the service create a new one.
 */
package com.moengage.cordova

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.draterel.app.MainActivity
import com.draterel.app.R
import com.google.firebase.messaging.RemoteMessage
import com.moengage.pushbase.activities.NotificationClickActivity
import com.moengage.pushbase.listener.TokenAvailableListener
import datacenter.DataCenterRegistry
import firebase.MoEFireBaseHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pushbase.PushInstanceProvider
import pushtoken.PushToken
import registry.SdkRegistry
import core.SdkFactory
import sdk.SdkInstance
import server.SdkServer
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class MoEFCMServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored list, so each read fetches the current notifications and
     * waitFor polls see later posts.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private val server = SdkServer()

    @After
    fun stop() = server.stop()

    /**
     * Builds the service through its create step, so onCreate has run before any message or token
     * is handed to it.
     */
    private fun service() = Robolectric.buildService(MoEFCMService::class.java).create().get()

    /**
     * Every payload carries the three base keys that mark it as an SDK push of normal type. Map
     * plus keeps the right-hand value, so a pair passed in data with the same key replaces the
     * base entry.
     */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage.Builder("x").setData(
        mapOf("push_from" to "moengage", "moe_app_id" to "SAMPLEAPPID01", "gcm_notificationType" to "normal notification") + data
    ).build()

    /**
     * Scans every captured log line. It is used where a rejected push or token has no other
     * visible effect.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) }

    // Opens the click activity the way the notification's intent does, and gives what it started.
    private fun click(intent: Intent): Intent {
        Robolectric.buildActivity(NotificationClickActivity::class.java, intent).setup()
        // Runs the main looper's pending work, so an activity started from the click activity's
        // setup is recorded before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Reads up to 100 stored data points and takes the "N" field from each one's details JSON; the
     * tests look for event names in these values.
     */
    private fun events(sdk: SdkInstance) = SdkFactory.getRepositoryForInstance(app, sdk).getDataPoints(100).map { JSONObject(it.details).getString("N") }

    @Test
    fun sdkPushIsPostedOnceAndItsClickOpensTheApp() {
        val sdk = SdkRegistry.defaultInstance!!
        val service = service()
        // This payload has none of push's base keys. The next one has a campaign id and alert but
        // no title. The test waits on the isValidPayload log and then expects no notification.
        service.onMessageReceived(RemoteMessage.Builder("x").setData(mapOf("gcm_campaign_id" to "c0", "gcm_title" to "T", "gcm_alert" to "M")).build())
        service.onMessageReceived(push("gcm_campaign_id" to "c0", "gcm_alert" to "no title"))
        waitFor { logged("isValidPayload() : Campaign id or text missing") }
        assertTrue(notifications.isEmpty())

        service.onMessageReceived(push("gcm_campaign_id" to "c1", "gcm_title" to "Sale", "gcm_alert" to "Half price today"))
        waitFor { notifications.size == 1 }
        val notification = notifications.single()
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.drawable.small_icon, notification.smallIcon.resId)
        // Also waits for the task handler to have no running jobs, so the received event's work is
        // done before the duplicate is sent.
        waitFor { events(sdk).contains("MOE_NOTIFICATION_RECEIVED") && sdk.taskHandler.runningJobs.isEmpty() }

        // The same campaign again is a duplicate and posts nothing new.
        service.onMessageReceived(push("gcm_campaign_id" to "c1", "gcm_title" to "Sale", "gcm_alert" to "Half price today"))
        waitFor { logged("isDuplicateNotification() : Campaign already shown") }
        assertEquals(1, notifications.size)

        // The click opens the launcher activity and dismisses the notification.
        val started = click(shadowOf(notification.contentIntent).savedIntent)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("c1", started.getStringExtra("gcm_campaign_id"))
        // The notification list is read after the click has been handled, so it must be empty by
        // then.
        assertTrue(notifications.isEmpty())
        waitFor { events(sdk).contains("MOE_NOTIFICATION_CLICKED") }
    }

    @Test
    fun richTemplateGetsTheBigViewAndItsButtonOpensTheDeepLink() {
        // A button with the m_nav tag and a uri; the click on it is expected to start an
        // ACTION_VIEW intent carrying that exact uri.
        val button = JSONObject().put("action_title", "See offer").put("action_id", "offer").put("action_tag", "m_nav").put("uri", "draterel://offer/7")
        service().onMessageReceived(push(
            "gcm_campaign_id" to "rich1", "gcm_title" to "T", "gcm_alert" to "M",
            "moeFeatures" to JSONObject().put("richPush", JSONObject().put("title", "Rich title").put("body", "Rich body")).toString(),
            "gcm_actions" to JSONArray().put(button).toString()
        ))
        waitFor { notifications.isNotEmpty() }
        val notification = notifications.single()
        // A non-null big view shows the rich template was used. The title assertion then expects
        // "Rich title" in place of the payload's gcm_title "T".
        assertNotNull(notification.bigContentView)
        assertEquals("Rich title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("See offer", notification.actions.single().title.toString())

        // Replays the button's own pending intent, not the content intent, through the click
        // activity.
        val started = click(shadowOf(notification.actions.single().actionIntent).savedIntent)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("draterel://offer/7", started.data.toString())
    }

    @Test
    fun serviceStartsTheSdkItselfWhenNoneRuns() {
        // Removes the default instance by reflection and empties the registry, so
        // onMessageReceived finds no SDK running.
        setDefaultInstance(null)
        SdkRegistry.instances.clear()
        val service = service()
        service.onMessageReceived(push("gcm_campaign_id" to "c2", "gcm_title" to "T", "gcm_alert" to "M"))
        // Checked right after the call with no wait, so the instance must be created and enabled
        // within onMessageReceived itself.
        assertTrue(SdkRegistry.defaultInstance!!.sdkStatus.isEnabled)
        // A second push arriving while the first is handled is posted too.
        service.onMessageReceived(push("gcm_campaign_id" to "c3", "gcm_title" to "T3", "gcm_alert" to "M3"))
        waitFor { notifications.size == 2 }
        assertEquals(listOf(R.drawable.small_icon, R.drawable.small_icon), notifications.map { it.smallIcon.resId })
    }

    /**
     * Writes SdkRegistry's defaultInstance field by reflection, with the SdkRegistry object as
     * receiver. Passing null removes the instance; passing an instance restores it.
     */
    private fun setDefaultInstance(sdk: SdkInstance?) =
        SdkRegistry::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(SdkRegistry, sdk)

    @Test
    fun newTokenIsStoredRegisteredOnceAndToldToListeners() {
        val sdk = SdkRegistry.defaultInstance!!
        // Maps this instance's data center to the local server, so register_device requests are
        // received and recorded there.
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        server.hold("integration/register_device", 200, "{}")
        val told = mutableListOf<String>()
        // Reuses the existing helper singleton or installs a new one, so the listener sits on the
        // instance the service reports tokens to.
        val helper = MoEFireBaseHelper.instance ?: MoEFireBaseHelper().also { MoEFireBaseHelper.instance = it }
        helper.addTokenListener(object : TokenAvailableListener {
            override fun onTokenAvailable(token: PushToken) { told.add(token.token) }
        })
        val service = service()
        service.onNewToken("t1")
        waitFor { server.received("integration/register_device").isNotEmpty() && told.isNotEmpty() }
        // The registration body must carry the new token as push_id; the later size check expects
        // exactly one such request.
        assertTrue(server.received("integration/register_device").single().body.contains("\"push_id\":\"t1\""))
        assertEquals(listOf("t1"), told)
        assertEquals("t1", PushInstanceProvider.getRepositoryForInstance(app, sdk).getPushTokens().token)

        // The same token again is not registered again; without an SDK instance it is only logged.
        service.onNewToken("t1")
        // A repeated token has no visible effect, so the test waits for the log line whose update
        // flag reads false.
        waitFor { logged("updating[true/false]: false") }
        setDefaultInstance(null)
        // The finally block puts the instance back even if onNewToken throws, so the checks below
        // and later tests still find a default instance.
        try {
            service.onNewToken("t2")
        } finally {
            setDefaultInstance(sdk)
        }
        assertTrue(logged("No default SDK instance, token not registered."))
        // The stored token, request count and listener list all stay at their earlier values:
        // neither the repeat of t1 nor t2 changed anything.
        assertEquals("t1", PushInstanceProvider.getRepositoryForInstance(app, sdk).getPushTokens().token)
        assertEquals(1, server.received("integration/register_device").size)
        assertEquals(listOf("t1"), told)
    }
}
