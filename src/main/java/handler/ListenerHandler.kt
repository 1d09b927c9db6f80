package handler

import sdk.SdkInstance

// Hands results of an SDK instance's requests to their listeners.
class ListenerHandler(val sdkInstance: SdkInstance)
