/*
 * Drives the ZennonexPlugin Cordova plugin from an action, through the consent screen it starts,
 * to the answer it sends. open() executes an action with an aaid argument, builds the activity
 * from the intent the plugin started, and checks the URL that screen's web view loaded. It returns
 * the ConsentController the view exposes as zennonex, and the tests call that bridge as the page
 * would. PluginState and PreferencesCache are process-wide, so freshState() clears them before
 * each test. The single callback keeps the last result in answer, which stays null when nothing is
 * sent.
 */
package jaltatec.cordova.plugins

import android.net.Uri
import android.os.Looper
import androidx.preference.PreferenceManager
import app.device.PluginState
import app.inapp2.PreferencesCache
import com.draterel.app.MainActivity
import consent.ConsentController
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZennonexPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private var answer: PluginResult? = null
    private val callback = object : CallbackContext("cb", null) {
        override fun sendPluginResult(pluginResult: PluginResult) { answer = pluginResult }
    }

    @Before
    fun freshState() {
        PluginState.instance = null
        PreferencesCache.isInitialized = false
    }

    private fun plugin(): ZennonexPlugin {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val field = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }
        return (field.get(activity) as CordovaWebView).pluginManager.getPlugin("ZennonexPlugin") as ZennonexPlugin
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Calls the action with an aaid, starts the activity it asks for, checks the page it opens and returns the page's bridge. */
    private fun open(action: String, screen: Class<out ZennonexBaseActivity>, kind: String): Pair<ZennonexBaseActivity, ConsentController> {
        // execute returns true for a handled action. The started activity is then taken from the
        // shadow application's queue of started activities.
        assertTrue(plugin().execute(action, JSONArray().put("aaid-1234"), callback))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // The web view is reached through PluginState's settings store, which the started activity
        // sets up; lastLoadedUrl is the URL it loaded.
        val sink = PluginState.getInstance().settingsStore!!.webDialog!!
        val url = Uri.parse(shadowOf(sink).lastLoadedUrl)
        // Comparing with the query cleared checks the base page; each parameter is then checked on
        // its own, so their order does not matter.
        assertEquals("https://consent.draterel.example/zennonex/", url.buildUpon().clearQuery().build().toString())
        assertEquals(kind, url.getQueryParameter("kind"))
        assertEquals("aaid-1234", url.getQueryParameter("aaid"))
        assertEquals("draterel", url.getQueryParameter("organization"))
        assertEquals("backend_app", url.getQueryParameter("property"))
        assertEquals("production", url.getQueryParameter("environment"))
        return activity to shadowOf(sink).getJavascriptInterface("zennonex") as ConsentController
    }

    /** The page shows itself, saves a protocol and sends the consent: saved, answered as JSON, screen closed. */
    private fun answerAsPage(activity: ZennonexBaseActivity, page: ConsentController) {
        // onReady shows the page: once the main looper has run, a fragment tagged a is in the
        // activity.
        page.onReady()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("a"))
        // For TCF, each key of the JSON is saved under the IABTCF_ prefix in the default shared
        // preferences with its type kept: TCString as a string and gdprApplies as an int.
        page.savePreferences("TCF", """{"TCString":"CQAbCdEQAbCdE","gdprApplies":1}""")
        // onConsent answers OK with the consent JSON and finishes the activity; idle() runs the
        // queued main-thread work before the checks.
        page.onConsent("""{"purposes":{"analytics":true,"ads":false},"vendors":["v1"],"protocols":{"TCF":"CQAbCdEQAbCdE"}}""")
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("CQAbCdEQAbCdE", prefs.getString("IABTCF_TCString", null))
        assertEquals(1, prefs.getInt("IABTCF_gdprApplies", 0))
        assertEquals(PluginResult.Status.OK.ordinal, answer!!.status)
        val consent = JSONObject(answer!!.message)
        assertTrue(consent.getJSONObject("purposes").getBoolean("analytics"))
        assertEquals("v1", consent.getJSONArray("vendors").getString(0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showConsentOpensConsentPageAndAnswersWithTheConsent() {
        val (activity, page) = open("showConsent", ZennonexConsentActivity::class.java, "CONSENT")
        answerAsPage(activity, page)
    }

    @Test
    fun showPreferencesOpensPreferencesPageAndAnswersWithTheConsent() {
        // The preferences page takes the same path, and the vendors of a consent that has only
        // vendors reach the answer.
        val (activity, page) = open("showPreferences", ZennonexPreferencesActivity::class.java, "PREFERENCES")
        page.onReady()
        idle()
        page.onConsent("""{"vendors":["v2"]}""")
        idle()
        assertEquals("v2", JSONObject(answer!!.message).getJSONArray("vendors").getString(0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unknownActionAndPageErrors() {
        // An unknown action returns false and starts no activity.
        assertFalse(plugin().execute("showSomethingElse", JSONArray().put("aaid-1234"), callback))
        assertNull(shadowOf(app).nextStartedActivity)

        // A page error closes the screen without answering; USPrivacy and GPP keep their own keys.
        val (activity, page) = open("showConsent", ZennonexConsentActivity::class.java, "CONSENT")
        page.onReady()
        // USPrivacy keys get the IABUSPrivacy_ prefix and GPP keys get IABGPP_, just as TCF keys
        // get IABTCF_.
        page.savePreferences("USPrivacy", """{"String":"1YNN"}""")
        page.savePreferences("GPP", """{"HDR_GppString":"DBABMA~CPXxRfAPXxRfAAfKABENB"}""")
        // onError finishes the screen and sends no result, so answer stays null.
        page.onError("page failed")
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("1YNN", prefs.getString("IABUSPrivacy_String", null))
        assertEquals("DBABMA~CPXxRfAPXxRfAAfKABENB", prefs.getString("IABGPP_HDR_GppString", null))
        assertNull(answer)
        assertTrue(activity.isFinishing)
    }
}
