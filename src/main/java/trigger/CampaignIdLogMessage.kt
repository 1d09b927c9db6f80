/*
 * Supplies a log line naming campaignId for one CampaignHandler step; kinds 0, 1 and 2 pick
 * evaluation steps, and any other value reports a scheduled job.
 */
package trigger

internal class CampaignIdLogMessage(
    private val evaluator: CampaignEvaluator,
    private val campaignId: String,
    private val kind: Int
) :
    () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : campaignId = $campaignId"
            1 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : campaignId = $campaignId"
            2 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForSecondaryCondition() : campaignId = $campaignId"
            else -> "TriggerEvaluator_1.3.2_CampaignHandler scheduleHasNotProcessing() : job scheduled for $campaignId"
        }
}
