package compliance

import android.content.Context
import core.SdkFactory
import sdk.ConsentType
import sdk.SdkInstance

// Applies a user's data tracking choice (opt-out or opt-in) to one SDK instance.
class ComplianceHelper(val sdkInstance: SdkInstance, val kind: Int) {

    fun updateDataTrackingState(context: Context, isOptedOut: Boolean) {
        SdkFactory.getRepositoryForInstance(context, sdkInstance)
            .localRepository.dataAccessor.preference.putBoolean("data_tracking_opt_out", isOptedOut)
    }

    fun clearData(context: Context) {
        SdkFactory.getRepositoryForInstance(context, sdkInstance).clearData()
    }

    // Records which consent the last compliance update was made under.
    fun onComplianceUpdate(context: Context, consentType: ConsentType) {
        sdkInstance.logger.log { "onComplianceUpdate() : $consentType" }
        SdkFactory.getRepositoryForInstance(context, sdkInstance)
            .localRepository.dataAccessor.preference.putString("last_compliance_update", consentType.name)
    }
}
