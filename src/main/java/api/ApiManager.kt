package api

import sdk.SdkInstance

// Sends an instance's API requests with the headers every request carries.
class ApiManager(val sdkInstance: SdkInstance, val headers: Map<String, String>)
