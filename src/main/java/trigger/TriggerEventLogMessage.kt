/*
 * Supplies CampaignHandler log text that embeds the event's string form: kind 0 for pending-event
 * processing, 1 when an event arrives, any other kind when its evaluation finishes.
 */
package trigger

import sdk.Event

internal class TriggerEventLogMessage(
    private val evaluator: CampaignEvaluator,
    private val event: Event,
    private val kind: Int
) :
    () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluatePendingEventsAndCampaigns() : processing $event"
            1 -> "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : event = $event"
            else -> "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : $event evaluation completed"
        }
}
