/*
 * Sends one request over HttpURLConnection: a 2xx code gives ResponseSuccess with the body, and
 * any other code gives ResponseFailure with the code and the error body.
 */
package network

import core.network.Request
import sdk.SdkInstance
import java.net.HttpURLConnection
import java.net.URL

// Sends one request to the data center and gives its answer; no answer is code -100.
class RestClient(val request: Request, val sdkInstance: SdkInstance) {
    fun execute(): NetworkResponse {
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = request.requestType.name
            // The request's timeout is in seconds, so 10 becomes 10000 ms for both connecting and
            // reading.
            connection.connectTimeout = request.timeOut * 1000
            connection.readTimeout = request.timeOut * 1000
            for ((name, value) in request.headers) connection.setRequestProperty(name, value)
            val body = request.requestBody
            // A body is written only for POST, as UTF-8; a GET sends none even when one is set.
            if (body != null && request.requestType == RequestType.POST) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", request.contentType)
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            if (request.shouldLogRequest) sdkInstance.logger.log { "Core_RestClient execute() : ${request.requestType} ${request.uri}" }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            // With no error body from the server, the answer is empty text.
            val answer = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code in 200..299) ResponseSuccess(answer) else ResponseFailure(code, answer)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_RestClient execute() : " }
            ResponseFailure(-100, "")
        } finally {
            connection.disconnect()
        }
    }
}
