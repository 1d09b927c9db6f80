package common

import android.content.Context
import android.os.Bundle
import global.GlobalCache
import sdk.SdkInstance

// What a posted SDK step works on: the context, the action it handles and its extras.
class StoryOwner(val context: Context, val action: String? = null, val extras: Bundle? = null) {
    companion object {
        // The push payload last received for a campaign of the instance, if any.
        @JvmStatic
        fun getBundle(sdkInstance: SdkInstance, context: Context, campaignId: String?): Bundle? =
            campaignId?.let { GlobalCache.getCachedCampaign(sdkInstance, it) }
    }
}
