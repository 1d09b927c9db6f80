package tracking

import android.content.Context
import inapp.InAppInstanceProvider
import inapp.InAppUtils
import inapp.meta.InAppConfigMeta
import sdk.SdkInstance
import session.LifecycleType

// Records that a campaign on screen was taken off it: the lifecycle listeners hear of the dismissal
// and the nudge bookkeeping forgets it, with the reason.
object CampaignTracker {
    @JvmStatic
    fun trackRemoval(context: Context, sdkInstance: SdkInstance, campaign: InAppConfigMeta, reason: String) {
        InAppInstanceProvider.getController(sdkInstance).notifyLifecycle(campaign, LifecycleType.DISMISS)
        InAppUtils.onNonIntrusiveDismissed(sdkInstance, campaign, reason)
    }
}
