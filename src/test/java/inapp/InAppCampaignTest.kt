package inapp

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.draterel.app.MainActivity
import datacenter.DataCenterRegistry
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
import registry.SdkRegistry
import server.SdkServer
import webview.HtmlJavaScriptInterface

@RunWith(RobolectricTestRunner::class)
class InAppCampaignTest {
    private val server = SdkServer()

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    // A live campaign as the meta sync answers it, shown on the given screen only.
    private fun meta(id: String, screen: String, priority: Int, type: String = "HTML") = JSONObject()
        .put("campaign_id", id).put("campaign_name", id).put("status", "ACTIVE").put("template_type", "POP_UP")
        .put("inapp_type", type).put("expiry_time", "2099-01-01T00:00:00Z").put("updated_time", "2024-01-01T00:00:00Z")
        .put("display", JSONObject().put("rules", JSONObject().put("screen_name", screen)))
        .put("delivery", JSONObject().put("priority", priority)
            .put("fc_meta", JSONObject().put("ignore_global_delay", false).put("count", 2).put("delay", 0)))

    private fun payload(id: String) = JSONObject()
        .put("campaign_id", id).put("campaign_name", id).put("template_type", "POP_UP").put("inapp_type", "HTML")
        .put("campaign_context", JSONObject().put("cid", "${id}_cid")).put("payload", "<html><body>$id</body></html>")
        .toString()

    // A native pop-up: its primary container with a close button that dismisses it.
    private fun nativePayload(id: String) = JSONObject()
        .put("campaign_id", id).put("campaign_name", id).put("template_type", "POP_UP").put("inapp_type", "NATIVE")
        .put("campaign_context", JSONObject().put("cid", "${id}_cid")).put("primary_container", JSONObject().put("_ref", "#/views/0"))
        .put("views", JSONArray().put(JSONObject().put("style", JSONObject().put("alignment", "center"))
            .put("close", JSONObject().put("actions", JSONArray().put(JSONObject().put("name", "dismiss"))))))
        .toString()

    @Test
    fun resumingTheActivityShowsItsScreensCampaignsUpToTheirLimitsAndCloseBackOrBackgroundEndsThem() {
        val sdk = SdkRegistry.defaultInstance!!
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        // "other" ranks higher but is held for another screen.
        val campaigns = JSONArray().put(meta("sale", MainActivity::class.java.name, 1)).put(meta("other", "com.example.Other", 9))
            .put(meta("native", MainActivity::class.java.name, 0, "NATIVE"))
        server.hold("v3/campaigns/inapp/live", 200, JSONObject().put("campaigns", campaigns).toString())
        server.hold("v3/campaigns/inapp/sale", 200, payload("sale"))
        server.hold("v3/campaigns/inapp/other", 200, payload("other"))
        server.hold("v3/campaigns/inapp/native", 200, nativePayload("native"))

        // The app has started (its init task and lifecycle callbacks; the manifest's process
        // lifecycle provider, which the system creates at the app's start) when its activity launches.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer::class.java)
        waitFor("the SDK's start") { core.SdkFactory.getCoreController(sdk).initialisationState.isInitialised }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val root = activity.window.decorView.findViewById<View>(android.R.id.content)!!.rootView as FrameLayout
        val repository = InAppInstanceProvider.getRepository(activity, sdk)
        waitFor("the campaign's view") { InAppModuleManager.inAppEnabled && repository.getShowCount("sale") == 1L }

        assertFalse(server.received("v3/campaigns/inapp/live").isEmpty())
        assertTrue(server.received("v3/campaigns/inapp/other").isEmpty())
        val container = root.getChildAt(root.childCount - 1) as ViewGroup
        val webView = container.getChildAt(0) as android.webkit.WebView
        assertEquals(1, repository.getCampaignStats().getJSONObject("sale").getInt("IMP"))

        // The page's close button reaches the bridge: the view leaves the activity, the screen is free.
        (shadowOf(webView).getJavascriptInterface("moengageInternal") as HtmlJavaScriptInterface).dismissInApp()
        waitFor("the dismissal") { !InAppModuleManager.inAppEnabled }
        assertFalse((0 until root.childCount).any { root.getChildAt(it) === container })

        // Resumed again, the activity gets the campaign again (its show limit is 2); back dismisses it.
        controller.pause().resume()
        waitFor("the second show") { InAppModuleManager.inAppEnabled && repository.getShowCount("sale") == 2L }
        val again = root.getChildAt(root.childCount - 1)
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        waitFor("the back key's dismissal") { !InAppModuleManager.inAppEnabled }
        assertEquals(null, again.parent)

        // At its show limit the campaign is not chosen again: the native one is shown, and its close
        // button removes it.
        controller.pause().resume()
        waitFor("the native campaign") { InAppModuleManager.inAppEnabled && repository.getShowCount("native") == 1L }
        assertEquals(2, server.received("v3/campaigns/inapp/sale").size)
        assertEquals(1, repository.getCampaignStats().getJSONObject("native").getInt("IMP"))
        val nativeView = root.getChildAt(root.childCount - 1) as ViewGroup
        val close = nativeView.getChildAt(0) as android.widget.Button
        assertEquals("Close", close.text.toString())
        close.performClick()
        waitFor("the close button's dismissal") { !InAppModuleManager.inAppEnabled }
        assertEquals(null, nativeView.parent)

        // The app goes to the background: the in-app module's clean-up sends the stats it kept.
        server.hold("v3/campaigns/inapp/stats", 200, "{}")
        val uploads = server.received("v3/campaigns/inapp/stats").size
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The stored stats are removed once the server has answered, so wait for that state.
        waitFor("the stats upload and their removal") {
            server.received("v3/campaigns/inapp/stats").size > uploads && repository.getCampaignStats().length() == 0
        }
    }
}
