package sms

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.cordova.plugins.sms.Sms
import com.draterel.app.MainActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsResultReceiverTest {

    // Sends one broadcast per result code to a receiver registered for `parts` parts by the Sms
    // plugin of the running app; gives the answers and the answer count after each broadcast.
    private fun send(parts: Int, codes: List<Int>): Pair<List<PluginResult>, List<Int>> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val appView = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }
        val sms = (appView.get(activity) as CordovaWebView).pluginManager.getPlugin("Sms") as Sms
        val results = mutableListOf<PluginResult>()
        val callback = object : CallbackContext("sms", null) {
            override fun sendPluginResult(result: PluginResult) { results += result }
        }
        val receiver = SmsResultReceiver(sms, ArrayList(List(parts) { "part $it" }), callback)
        activity.registerReceiver(receiver, IntentFilter("SMS_SENT"), Context.RECEIVER_NOT_EXPORTED)
        val counts = codes.map { code ->
            activity.sendOrderedBroadcast(Intent("SMS_SENT"), null, null, null, code, null, null)
            shadowOf(Looper.getMainLooper()).idle()
            results.size
        }
        assertEquals(0, shadowOf(activity.application).registeredReceivers.count { it.broadcastReceiver === receiver })
        return results to counts
    }

    @Test
    fun answersOkOnceAfterTheLastPartAndUnregisters() {
        // RESULT_OK is -1; the fourth broadcast comes after the receiver is gone.
        val (results, counts) = send(3, listOf(-1, -1, -1, -1))
        assertEquals(listOf(0, 0, 1, 1), counts)
        assertEquals(PluginResult.Status.OK.ordinal, results.single().status)
    }

    @Test
    fun anyFailedPartMakesTheAnswerError() {
        // 1 is SmsManager.RESULT_ERROR_GENERIC_FAILURE, on the first of two parts.
        val (results, counts) = send(2, listOf(1, -1))
        assertEquals(listOf(0, 1), counts)
        assertEquals(PluginResult.Status.ERROR.ordinal, results.single().status)
    }
}
