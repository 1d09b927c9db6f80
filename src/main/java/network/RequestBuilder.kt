package network

import android.net.Uri
import core.network.Request
import org.json.JSONObject
import request.RequestConfig
import sdk.SdkInstance

// Builds a request to the data center for an instance: the app key and the given headers, the
// JSON body, the instance's network data security and the options' timeout.
class RequestBuilder(
    val uri: Uri,
    val requestType: RequestType,
    val sdkInstance: SdkInstance,
    val requestConfig: RequestConfig,
    val headers: Map<String, String>,
    val options: RequestOptions
) {
    var requestBody: JSONObject? = null

    fun build(): Request = Request(
        requestType,
        headers + ("MOE-APPKEY" to requestConfig.appId),
        requestBody,
        "application/json",
        uri,
        options.timeOutSeconds,
        options.shouldLogRequest,
        emptyList(),
        sdkInstance.initConfig.networkRequestConfig.networkDataSecurityConfig,
        false,
        false
    )
}
