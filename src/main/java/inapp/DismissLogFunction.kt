/*
 * Lazily builds dismiss-related log lines for one campaign, with caseIndex picking the text.
 */
package inapp

import app.core.InAppHandler
import callback.MessageSupplier
import inapp.meta.InAppConfigMeta
import kotlin.jvm.internal.Lambda

/** Log messages about dismissing an in-app, chosen by [caseIndex]. */
class DismissLogFunction(val viewHandler: InAppHandler, val campaignRecord: InAppConfigMeta, val caseIndex: Int) :
    Lambda<Any>(0), MessageSupplier {
    /**
     * Cases 0 and 2 log the whole record through its toString, while case 1 and every other index
     * log only its campaignId.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> "InApp_8.7.1_ViewHandler dismissInApp() : $campaignRecord"
        1 -> "InApp_8.7.1_ViewHandler dismissInApp() : ${campaignRecord.campaignId}" + " removed from hierarchy"
        2 -> "InApp_8.7.1_ViewHandler dismissOnConfigurationChange() : $campaignRecord"
        else -> "InApp_8.7.1_ViewHandler onAutoDismiss() : campaignId: ${campaignRecord.campaignId}"
    }
}
