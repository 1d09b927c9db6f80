package trigger

import android.content.Context
import models.CampaignModule
import sdk.SdkInstance

/**
 * One CampaignEvaluator per SDK instance and module, so that every path into the evaluator (events,
 * synced campaigns, scheduled evaluations) shares its lock and its repository.
 */
internal object CampaignEvaluatorProvider {
    private val evaluators = LinkedHashMap<String, CampaignEvaluator>()

    @JvmStatic
    fun getEvaluator(context: Context, sdkInstance: SdkInstance, module: CampaignModule): CampaignEvaluator =
        synchronized(evaluators) {
            evaluators.getOrPut(sdkInstance.instanceMeta.instanceId + "-" + module) {
                CampaignEvaluator(context.applicationContext, sdkInstance, module)
            }
        }
}
