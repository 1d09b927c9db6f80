package inapp

import app.core.InAppHandler
import callback.MessageSupplier
import kotlin.jvm.internal.Lambda

/** Log messages about auto dismiss runnables of a campaign, chosen by [caseIndex]. */
class AutoDismissCacheLogFunction(val viewHandler: InAppHandler, val campaignId: String, val caseIndex: Int) :
    Lambda<Any>(0), MessageSupplier {
    /**
     * Index 0 is the activity cache path, and every other value logs the removeAutoDismissRunnable
     * message.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> "InApp_8.7.1_ViewHandler clearAutoDismissCacheForActivity() : removing auto dismiss runnable for Campaign-id: $campaignId"
        else -> "InApp_8.7.1_ViewHandler removeAutoDismissRunnable() : Campaign-id:$campaignId"
    }
}
