/*
 * Immutable description of one network request: type, headers, optional JSON body, URI, timeout,
 * interceptors, security config, and flags for logging, closing the connection and authentication.
 */
package core.network

import android.net.Uri
import config.NetworkDataSecurityConfig
import network.RequestType
import org.json.JSONObject

data class Request(
    val requestType: RequestType,
    val headers: Map<String, String>,
    val requestBody: JSONObject?,
    val contentType: String,
    val uri: Uri,
    val timeOut: Int,
    val shouldLogRequest: Boolean,
    val interceptors: List<Any>,
    val networkDataEncryptionKey: NetworkDataSecurityConfig,
    val shouldCloseConnectionAfterRequest: Boolean,
    val shouldAuthenticateRequest: Boolean,
)
