/*
 * Supplies one of two fixed CampaignHandler log lines: kind 0 is the scheduleHasNotProcessing
 * prefix, any other kind the path-reset completion.
 */
package trigger

internal class ResetLogMessage(private val evaluator: CampaignEvaluator, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> "TriggerEvaluator_1.3.2_CampaignHandler scheduleHasNotProcessing() : "
            else -> "TriggerEvaluator_1.3.2_CampaignHandler resetCampaignPath() : path reset completed"
        }
}
