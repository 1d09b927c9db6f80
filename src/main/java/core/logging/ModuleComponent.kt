/*
 * Posts batch payloads to a given URL and returns the outcome, and passes batch updates and
 * deletes on to CoreRepository. The last failed batch is a single preference string shared by
 * updateLastFailedBatch, getLastFailedBatch and clearFailedBatch, so each new failure replaces the
 * one stored before.
 */
package core.logging

import android.content.Context
import core.CoreRepository
import datapoint.Batch
import network.SyncResponse
import org.json.JSONObject
import sdk.SdkInstance
import sync.SyncOptions
import java.net.HttpURLConnection
import java.net.URL

// Sends an instance's batches to the SDK's server and keeps the stored batches and the record of
// the last batch that was dropped after its retries.
class ModuleComponent(val context: Context, val sdkInstance: SdkInstance, val repository: CoreRepository) {
    private val preference get() = repository.localRepository.dataAccessor.preference

    fun syncBatch(url: String, payload: JSONObject, options: SyncOptions): SyncResponse {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("MOE-APPKEY", sdkInstance.instanceMeta.instanceId)
            // When the options ask for it, the header tells the server to close the connection
            // after its reply.
            if (options.closeConnection) connection.setRequestProperty("Connection", "close")
            connection.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            // A 2xx reply is read from the input stream and any other from the error stream. The
            // error stream may be null, and then the message is empty.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val message = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // Errors from connecting, writing or reading aren't caught and reach the caller;
            // finally still disconnects.
            return SyncResponse(code in 200..299, code, message)
        } finally {
            connection.disconnect()
        }
    }

    fun updateBatch(batch: Batch) = repository.updateBatch(batch)

    fun deleteBatch(batch: Batch) = repository.deleteBatch(batch)

    fun updateLastFailedBatch(failedBatch: String) = preference.putString("last_failed_batch_data", failedBatch)

    fun getLastFailedBatch(): String? = preference.getString("last_failed_batch_data", null)

    fun clearFailedBatch() = preference.remove("last_failed_batch_data")
}
