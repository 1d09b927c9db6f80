package inapp

import sdk.SdkInstance

// Records what happened to an instance's campaigns and writes the stats.
class DeliveryLogger(val sdkInstance: SdkInstance)
