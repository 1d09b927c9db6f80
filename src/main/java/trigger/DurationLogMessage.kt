/*
 * Builds log text pairing a campaignId with a duration or expiry time, selected by kind.
 */
package trigger

import org.json.JSONObject

internal class DurationLogMessage(
    private val instance: Any,
    private val campaignId: String,
    private val duration: Long,
    private val kind: Int
) : () -> Any {

    /**
     * This constructor fixes kind to 1 and stores trigger as instance, so its JSON appears in the
     * updateCampaignsForEvaluation line; evaluator is accepted but not kept.
     */
    constructor(
        evaluator: CampaignEvaluator,
        campaignId: String,
        trigger: JSONObject,
        expiryTime: Long
    ) : this(
        instance = trigger,
        campaignId = campaignId,
        duration = expiryTime,
        kind = 1
    )

    override fun invoke(): Any = when (kind) {
        0 -> "TriggerEvaluator_1.3.2_CampaignHandler scheduleHasNotProcessing() : campaignId = $campaignId, duration = $duration"
        1 -> "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : campaignId = $campaignId, trigger = $instance, expiryTime = $duration"
        else -> "TriggerEvaluator_1.3.2_LocalRepositoryImpl updateExpiryTimeForCampaign() : $campaignId, $duration"
    }
}
