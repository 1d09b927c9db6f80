/*
 * Builds, on invoke, a log line for a campaign that failed the evaluation or the priority stage,
 * giving its id and status code.
 */
package inapp

import callback.MessageSupplier
import entity.InAppCampaign
import kotlin.jvm.internal.Lambda
import types.EvaluationStatusCode

/** Log messages for campaigns failing an evaluation or priority stage, chosen by [caseIndex]. */
class StageFailureLogFunction(
    val deliveryLogger: DeliveryLogger,
    val campaignContext: InAppCampaign,
    val statusCode: EvaluationStatusCode,
    val caseIndex: Int,
) : Lambda<Any>(0), MessageSupplier {
    /**
     * Index 0 selects the evaluation stage text; every other index, negative ones too, selects the
     * priority stage text.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> "InApp_8.7.1_DeliveryLogger logEvaluationStageFailures() : Campaign-id: ${campaignContext.campaignMeta.campaignId}" + ", status code: $statusCode"
        else -> "InApp_8.7.1_DeliveryLogger logPriorityStageFailure() : Campaign-id: ${campaignContext.campaignMeta.campaignId}" + ", status code: $statusCode"
    }
}
