/*
 * Builds campaign-path log text from data: kind 0 describes processing the data, any other kind
 * lists its paths.
 */
package trigger

import models.CampaignPathData

internal class CampaignDataLogMessage(instance: Any, private val data: CampaignPathData, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> "TriggerEvaluator_1.3.2_CampaignHandler onSdkInitialised() : processing $data"
            else -> "TriggerEvaluator_1.3.2_CampaignModuleCache addCacheForCampaignPath() : ${data.paths}"
        }
}
