package request

import org.json.JSONObject

// What every request to the data center carries: the default query parameters and the
// request's configuration.
open class BaseRequest(val meta: RequestMeta, val requestConfig: RequestConfig) {
    constructor(base: BaseRequest) : this(base.meta, base.requestConfig)
}

// The query parameters sent with a request (app id, device, SDK version, ...).
class RequestMeta(val queryParams: JSONObject)

// How a request is sent: the app key it is sent for.
class RequestConfig(val appId: String)
