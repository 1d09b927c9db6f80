package com.segment.cordova.plugin

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.appboy.Appboy
import com.appboy.enums.CardCategory
import com.appboy.enums.Gender
import com.appboy.models.cards.Card
import com.draterel.app.MainActivity
import com.google.android.gms.iid.TokenRequestReceiver
import com.google.firebase.installations.FirebaseInstallations
import com.segment.analytics.android.integrations.appboy.AppboyIntegration
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaWebView
import org.apache.cordova.NativeToJsMessageQueue
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration
import java.util.EnumSet
import testsupport.installTokenService
import testsupport.startFirebase
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class SegmentAppboyKitPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var plugin: CordovaPlugin
    private lateinit var jsQueue: NativeToJsMessageQueue

    class Answers(id: String) : CallbackContext(id, null) {
        val results = mutableListOf<PluginResult>()
        override fun sendPluginResult(result: PluginResult) {
            results.add(result)
        }
    }

    // Starts the app as Cordova does and takes the plugin from the activity's PluginManager; the
    // JS bridge is switched on as the page does, so results sent to the web view can be read.
    private fun start(launch: Intent? = null) {
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val appView = CordovaActivity::class.java.getDeclaredField("appView")
            .apply { isAccessible = true }.get(activity) as CordovaWebView
        plugin = appView.pluginManager.getPlugin("SegmentAppboyKitPlugin")
        jsQueue = appView.javaClass.getDeclaredField("nativeToJsMessageQueue")
            .apply { isAccessible = true }.get(appView) as NativeToJsMessageQueue
        jsQueue.addBridgeMode(NativeToJsMessageQueue.NoOpBridgeMode())
        val modes = jsQueue.javaClass.getDeclaredField("bridgeModes").apply { isAccessible = true }.get(jsQueue) as List<*>
        jsQueue.setBridgeMode(modes.size - 1)
    }

    private var callbacks = 0
    private fun call(action: String, vararg args: Any?): Pair<Boolean, Answers> {
        val answers = Answers("cb" + callbacks++)
        return plugin.execute(action, JSONArray(args.toList()), answers) to answers
    }

    // What reached JavaScript: the encoded messages, after the delayed sends ran.
    private fun sentToJs(): String? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        return jsQueue.popAndEncode(false)
    }

    private fun settingsOpened(): Boolean {
        val started = shadowOf(app).nextStartedActivity ?: return false
        return started.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && started.data == Uri.parse("package:com.draterel.app")
    }

    @Test
    fun actionsReachTheMarketingSdkAndAnswerOnTheCallback() {
        // A cold start with a deep link and the debug marker in its data (manifest appboy_id).
        start(Intent(app, MainActivity::class.java)
            .setData(Uri.parse("draterel://appboySAMPLEAPPBOYKEY/debugappboybraze"))
            .putExtra("deep_link_url", "draterel://offers/7"))
        assertTrue(AppboyIntegration.isAppboyLogEnabled)
        call("wipeData")
        assertNull(sentToJs())

        assertTrue(call("changeUser", "user-42").first)
        call("logCustomEvent", "level_up", JSONObject().put("level", 3))
        call("logPurchase", "sku-1", 9.99, "EUR", 2, JSONObject.NULL)
        call("setEmail", "ana@example.com")
        call("setGender", "F")
        call("setDateOfBirth", 1990, 3, 14)
        call("setIntCustomUserAttribute", "visits", 5)
        call("incrementCustomUserAttribute", "visits", 2)
        call("setCustomUserAttributeArray", "tags", JSONArray(listOf("a", "b")))
        call("addToCustomAttributeArray", "tags", "vip")
        call("removeFromCustomAttributeArray", "tags", "a")
        val sdk = Appboy.getInstance(app)
        val user = sdk.currentUser
        assertEquals("user-42", user.userId)
        assertEquals("level_up", sdk.loggedEvents[0].getString("name"))
        assertEquals(3, sdk.loggedEvents[0].getJSONObject("properties").getInt("level"))
        val purchase = sdk.loggedPurchases[0]
        assertEquals(listOf("sku-1", "EUR", BigDecimal("9.99"), 2, "user-42"),
            listOf("productId", "currency", "price", "quantity", "user").map { purchase.get(it) })
        assertEquals(mapOf("email" to "ana@example.com", "gender" to Gender.FEMALE, "dob" to "1990-03-14"), user.a.standard)
        assertEquals(mapOf("visits" to 7, "tags" to listOf("b", "vip")), user.a.custom)

        // News feed: counts from the cached cards by category, the feed as card JSON.
        sdk.feedCards.add(Card("c1", EnumSet.of(CardCategory.NEWS), false))
        sdk.feedCards.add(Card("c2", EnumSet.of(CardCategory.ADVERTISING), true))
        sdk.feedCards.add(Card("c3", EnumSet.of(CardCategory.NEWS, CardCategory.SOCIAL), true))
        assertEquals("2", call("getCardCountForCategories", "news", "unknown").second.results.single().message)
        assertEquals("1", call("getUnreadCardCountForCategories", "news", "social").second.results.single().message)
        val feed = JSONArray(call("getNewsFeed", "all").second.results.single().message)
        assertEquals(listOf("c1", "c2", "c3"), (0 until feed.length()).map { feed.getJSONObject(it).getString("id") })

        // Notification permission: 2 enabled, 1 disabled; the request opens the app's settings.
        assertEquals("2", call("getPermission").second.results.single().message)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        assertEquals("1", call("getPermission").second.results.single().message)
        val request = call("requestPermission").second.results.single()
        assertEquals(PluginResult.Status.OK.ordinal, request.status)
        assertTrue(settingsOpened())

        // The launch intent's deep link waited for subscribeDeepLink and reaches appboySubscribe.
        assertTrue(call("subscribeDeepLink").first)
        val sent = sentToJs()!!
        assertTrue(sent, sent.contains("appboySubscribe") && sent.contains("draterel://offers/7"))
    }

    @Test
    fun listenersShowOrDiscardPushPrimersAndDeliverDeepLinks() {
        start()
        val manager = I.b_2.e()
        val listener = manager.l_3
        val html = manager.n
        fun primer(vararg urls: String) = p.q_2(null, urls.map { p.u_2(Uri.parse(it)) })

        // Notifications on: a primer is discarded unless forced for all users; other messages show.
        assertEquals(I.o_2.DISCARD, listener.beforeInAppMessageDisplayed(primer("draterel://push-primer")))
        assertEquals(I.o_2.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(
            primer("https://example.com/x", "draterel://push-primer?forceForAllUsers=true")))
        assertEquals(I.o_2.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(primer("draterel://offers")))
        assertEquals(I.o_2.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(p.i_2(mapOf("k" to "v"))))
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        assertEquals(I.o_2.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(primer("draterel://push-primer")))

        // An "Open Push Primer" extra is never shown: its value goes to JavaScript as a deep link.
        assertEquals(I.o_2.DISCARD, listener.beforeInAppMessageDisplayed(p.i_2(mapOf("Open Push Primer" to "draterel://primer"))))
        assertTrue(sentToJs()!!.contains("draterel://primer"))

        // A primer button opens the settings; its URL is a deep link only when it has the scheme.
        val message = primer()
        assertFalse(listener.onInAppMessageButtonClicked(message, p.u_2(Uri.parse("https://example.com/push-primer")), null))
        assertTrue(settingsOpened())
        assertNull(sentToJs())
        listener.onInAppMessageButtonClicked(message, p.u_2(Uri.parse("draterel://push-primer")), null)
        assertTrue(settingsOpened())
        assertTrue(sentToJs()!!.contains("draterel://push-primer"))

        // HTML messages: a URL with the scheme in any case is delivered under the configured
        // scheme; other URLs are not; an openAppSettings link opens the settings instead.
        assertFalse(html.onOtherUrlAction(message, "DRATEREL://offers/9", Bundle()))
        assertTrue(sentToJs()!!.contains("draterel://offers/9"))
        html.onOtherUrlAction(message, "https://example.com/offers", Bundle())
        assertNull(sentToJs())
        html.onOtherUrlAction(message, "draterel://openAppSettings", Bundle())
        assertTrue(settingsOpened())
        assertNull(sentToJs())
    }

    @Test
    fun actionsWithoutUserOrWithUnknownValuesChangeNothing() {
        start()
        call("wipeData")
        call("changeUser", "user-7")
        val user = Appboy.getInstance(app).currentUser

        // Disabled SDK: no current user, so user actions answer false; enabled again they work.
        call("disableSdk")
        assertFalse(call("setEmail", "x@example.com").first)
        call("enableSdk")
        assertTrue(call("setEmail", "x@example.com").first)
        assertFalse(call("noSuchAction").first)

        // Unrecognised gender and subscription values are ignored but still answer true.
        assertTrue(call("setGender", "male").first)
        assertTrue(call("setPushNotificationSubscriptionType", "OPTED_IN").first)
        assertEquals(mapOf("email" to "x@example.com"), user.a.standard)

        // A blocklisted key is not unset; another is.
        call("setStringCustomUserAttribute", "plan", "gold")
        call("setBoolCustomUserAttribute", "beta", true)
        user.d.blocklistedAttributes.add("plan")
        call("unsetCustomUserAttribute", "plan")
        call("unsetCustomUserAttribute", "beta")
        assertEquals(mapOf("plan" to "gold"), user.a.custom)

        // JSON null currency and quantity fall back to USD and 1.
        call("logPurchase", "sku-2", 5, null, null, null)
        val purchase = Appboy.getInstance(app).loggedPurchases.single()
        assertEquals(listOf("USD", 1), listOf(purchase.get("currency"), purchase.get("quantity")))
    }

    @Test
    fun apiKeyOptionComesFromTheManifestOnlyWhenItHasOne() {
        val options = SegmentBuilder::class.java.getDeclaredField("cordovaOptions")
            .apply { isAccessible = true }.get(SegmentBuilder.getInstance()) as MutableMap<*, *>
        val key = SegmentAppboyKitPlugin.APPBOY_API_KEY_PREFERENCE
        start()
        assertEquals("SAMPLEAPPBOYKEY", options[key])

        // An app without meta-data starts, and no key is set (config.xml has none).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = null
        options.clear()
        start()
        assertFalse(options.containsKey(key))
    }

    @Test
    fun deviceTokenIsTheOneFirebaseFetches() {
        startFirebase()
        start()
        fun token(): PluginResult {
            val answers = call("getDeviceToken").second
            waitFor { answers.results.isNotEmpty() }
            return answers.results.single()
        }
        fun text(result: PluginResult) = JSONObject("{\"m\":" + result.message + "}").getString("m")

        // Firebase is configured, but the device has no token service yet: the request fails.
        val failed = token()
        assertEquals(PluginResult.Status.ERROR.ordinal, failed.status)
        assertEquals("Failed to retrieve token", text(failed))

        // With the token service the answer is the token made for this installation and sender.
        installTokenService(app)
        val answered = token()
        val installation = FirebaseInstallations.getInstance().id
        waitFor { installation.isComplete }
        assertEquals(PluginResult.Status.OK.ordinal, answered.status)
        assertEquals(TokenRequestReceiver.token(installation.result, "100000000001"), text(answered))
    }
}
