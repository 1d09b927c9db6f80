package core

import android.content.Context
import sdk.SdkInstance

// Acts on a newly identified user: the data tracked so far is batched and sent under the new id.
internal class IdentityHandler(val sdkInstance: SdkInstance) {
    fun onUserIdentified(context: Context) {
        sdkInstance.logger.log { "Core_IdentityHandler onUserIdentified() : " }
        SdkFactory.getReportsHandlerForInstance(sdkInstance).batchAndSyncInteractionData(context, null)
    }
}
