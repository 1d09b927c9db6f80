/*
 * Robolectric tests of QrCodeCacheHandler: each handler gets a session whose primary holds the
 * request parameters and whose secondary wraps a Cordova callback that collects results. A
 * successful answer caches the decoded QR bytes in GaidState's shared cache, keyed by the request
 * as JSON, and answers them in base64; a missing QRCodeString or a server failure answers an
 * error.
 */
package app.qrcode

import android.util.Base64
import app.core.GaidState
import app.core.InAppHandler
import app.core.PluginCall
import bridge.CordovaHolder
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QrCodeCacheHandlerTest {
    private val results = mutableListOf<PluginResult>()

    // A handler whose request session holds the request parameters and the Cordova callback.
    private fun handler(params: HashMap<String, Any>) =
        QrCodeCacheHandler(1, JSONObject(), RuntimeEnvironment.getApplication()).apply {
            session = InAppHandler(0).apply {
                primary = params
                secondary = CordovaHolder(object : CallbackContext("qr", null) {
                    override fun sendPluginResult(result: PluginResult) { results += result }
                })
            }
        }

    @Test
    fun cachesDecodedBytesUnderTheRequestAndAnswersBase64() {
        val bytes = "QR payload".toByteArray()
        val answer = PluginCall(JSONObject().put("QRCodeString", Base64.encodeToString(bytes, Base64.NO_WRAP)))
        // The cache is shared beyond one handler; the stale entry checks that storing replaces
        // every earlier entry.
        val cache = GaidState.getInstance().cache.map
        cache["stale"] = ByteArray(0)
        // $creation_timestamp is expected to be left out of the cache key.
        handler(hashMapOf("id" to "q1", "data" to mapOf("size" to 200, "\$creation_timestamp" to 17L))).execute(answer, null)

        val (key, value) = cache.entries.single()
        val request = key as JSONObject
        assertEquals("q1", request.getString("id"))
        assertEquals(200, request.getJSONObject("data").getInt("size"))
        assertFalse(request.getJSONObject("data").has("\$creation_timestamp"))
        assertArrayEquals(bytes, value as ByteArray)
        // The answer re-encodes with Base64.DEFAULT, which ends with a line break, and is
        // JSON-quoted.
        assertEquals(JSONObject.quote(Base64.encodeToString(bytes, Base64.DEFAULT)), results.single().message)

        // A request without "data" clears the cache, stores nothing and still answers.
        handler(hashMapOf("id" to "q2")).execute(answer, null)
        assertTrue(cache.isEmpty())
        assertEquals(PluginResult.Status.OK.ordinal, results.last().status)
    }

    @Test
    fun missingQrCodeStringAndServerFailureAnswerErrors() {
        // One handler answers both failures, in order.
        val h = handler(hashMapOf("id" to "q3"))
        h.execute(PluginCall(JSONObject()), null)
        // The code and text are joined after the prefix, the text's leading space giving the
        // separator.
        h.onFailure(500, " Internal Server Error")
        assertEquals(listOf(PluginResult.Status.ERROR.ordinal, PluginResult.Status.ERROR.ordinal), results.map { it.status })
        assertTrue(results[0].message, results[0].message.contains("QRCodeString"))
        assertEquals(JSONObject.quote("Failed server request: 500 Internal Server Error"), results[1].message)
    }
}
