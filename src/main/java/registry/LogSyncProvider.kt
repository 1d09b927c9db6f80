/*
 * Sends an instance's log batches to the data center. getSyncer builds a new LogSyncer on every
 * call. Its send posts one JSON batch synchronously over HTTP and reports failure only by
 * throwing.
 */
package registry

import android.content.Context
import app.back.AppUtils
import org.json.JSONObject
import sdk.SdkInstance
import java.net.HttpURLConnection
import java.net.URL

// Gives the sender of an instance's log batches.
object LogSyncProvider {
    class LogSyncer(val context: Context, val sdkInstance: SdkInstance) {
        // Posts one log batch to the data center; a refused or failed request throws.
        fun send(job: JSONObject) {
            // The path ends with the instance id, which is also sent as the app-key header below.
            val url = AppUtils.getBaseUriBuilder(sdkInstance).build().toString() +
                "/v1/sdklogs/" + sdkInstance.instanceMeta.instanceId
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("MOE-APPKEY", sdkInstance.instanceMeta.instanceId)
                // use closes the request stream before the response code is read, which completes
                // the request.
                connection.outputStream.use { it.write(job.toString().toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                // Any status outside 2xx, such as 400 or 503, throws; the finally still
                // disconnects.
                if (code !in 200..299) throw IllegalStateException("log batch refused: $code")
            } finally {
                connection.disconnect()
            }
        }
    }

    @JvmStatic
    fun getSyncer(context: Context, sdkInstance: SdkInstance): LogSyncer = LogSyncer(context, sdkInstance)
}
