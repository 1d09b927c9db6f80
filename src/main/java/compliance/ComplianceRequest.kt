package compliance

import android.content.Context
import sdk.SdkInstance
import sdk.SdkStatus

// What a compliance check of one SDK instance reads: the app context, the instance and the kind of
// request.
class ComplianceRequest(val context: Context, val sdkInstance: SdkInstance, val kind: Int) {

    // The instance's feature status: enabled while the SDK is enabled and the app is enabled on the
    // server.
    fun getFeatureStatus(): SdkStatus =
        SdkStatus(sdkInstance.sdkStatus.isEnabled && sdkInstance.remoteConfig.isAppEnabled)
}
