/*
 * Checks the DeviceId Cordova plugin as the running app registers it, reaching it through the
 * activity's plugin manager. The advertising-id lookup binds to a service that Robolectric's
 * shadow application returns for the START intent. The IMEI comes from the shadow TelephonyManager
 * under the READ_PHONE_STATE permission. An action's answer can arrive after a service connection
 * on the main looper, so call() drives that looper until the callback holds a result.
 */
package jaltatec.cordova.plugins

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.draterel.app.MainActivity
import com.google.android.gms.ads.identifier.service.AdvertisingIdService
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceIdTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adIdIntent = Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms")

    /**
     * CordovaActivity's appView field is read by reflection with access forced. Its plugin manager
     * then gives the plugin registered under the name DeviceId.
     */
    private fun plugin(): DeviceId {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val field = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }
        return (field.get(activity) as CordovaWebView).pluginManager.getPlugin("DeviceId") as DeviceId
    }

    /** Runs the action and waits (idling the main looper, where the service connects) for the answer. */
    private fun call(plugin: DeviceId, action: String): PluginResult {
        var result: PluginResult? = null
        // Each result sent replaces the previous one, and the loop below stops at the first one.
        val cb = object : CallbackContext("cb", null) {
            override fun sendPluginResult(pluginResult: PluginResult) { result = pluginResult }
        }
        plugin.execute(action, JSONArray(), cb)
        // The wait is bounded at five seconds; if no result comes, result!! throws and the test
        // fails.
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    @Test
    fun actionsAnswerFromAdIdServiceAndTelephony() {
        // From here, binding the START intent connects to an AdvertisingIdService holding the
        // given id with limit-ad-tracking on.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            adIdIntent, ComponentName("com.google.android.gms", "AdvertisingIdService"),
            AdvertisingIdService("38400000-8cf0-11bd-b23e-10b96e40000d", true))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setImei("490154203237518")
        val plugin = plugin()

        val adInfo = JSONObject(call(plugin, "getAdInfo").message)
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", adInfo.getString("adId"))
        assertEquals(true, adInfo.getBoolean("limitAd"))
        assertEquals(2, adInfo.length())
        // getUniqueIdentifier and advertisingIdentifier give the same answer, with only the adId
        // key; getLimitAd gives only limitAd.
        for (action in listOf("getUniqueIdentifier", "advertisingIdentifier")) {
            assertEquals("{\"adId\":\"38400000-8cf0-11bd-b23e-10b96e40000d\"}", call(plugin, action).message)
        }
        assertEquals("{\"limitAd\":true}", call(plugin, "getLimitAd").message)
        assertEquals("{\"IMEI\":\"490154203237518\"}", call(plugin, "IMEI").message)
    }

    @Test
    fun errorPaths() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val plugin = plugin()

        val noPermission = call(plugin, "IMEI")
        // Errors are compared by the status ordinal, and the message is the JSON-quoted error
        // string.
        assertEquals(PluginResult.Status.ERROR.ordinal, noPermission.status)
        assertEquals("\"No permission for READ_PHONE_STATE\"", noPermission.message)
        val tracking = call(plugin, "requestTrackingAuthorization")
        assertEquals(PluginResult.Status.ERROR.ordinal, tracking.status)
        assertEquals("\"requestTrackingAuthorization is for iOS only\"", tracking.message)

        // A device without the advertising-id service: the lookup answers the error.
        shadowOf(app).declareActionUnbindable(adIdIntent.action)
        val noService = call(plugin, "getAdInfo")
        assertEquals(PluginResult.Status.ERROR.ordinal, noService.status)
        assertEquals("\"Advertising id service not available\"", noService.message)
    }
}
