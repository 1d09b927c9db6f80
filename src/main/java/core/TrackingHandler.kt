package core

import android.content.Context
import optout.TrackingOptOutConfig
import sdk.SdkInstance

// Applies the tracking opt-outs the server sends to the instance's settings.
class TrackingHandler(val sdkInstance: SdkInstance) {
    fun updateTrackingState(context: Context, trackingConfig: TrackingOptOutConfig) {
        sdkInstance.logger.log { "Core_TrackingHandler updateTrackingState() : $trackingConfig" }
        sdkInstance.initConfig.trackingOptOut = trackingConfig
    }
}
