/*
 * Maps a numeric kind to a fixed CampaignHandler log line, so callers pass a small number instead
 * of building text. Kinds 9, 17 and 18 embed evaluator.module, read only when invoke runs; the
 * rest are constant strings.
 */
package trigger

internal class CampaignLogMessage(private val evaluator: CampaignEvaluator, private val kind: Int) :
    () -> Any {
    /**
     * Any kind outside 0 to 27 falls through to the resetCampaignPath prefix, so a wrong kind
     * still yields text instead of throwing.
     */
    override fun invoke(): Any =
        when (kind) {
            // Kinds 0 to 3 report the outcome of evaluateCampaignAndResetPathIfRequired: success,
            // campaign expired, path expired or path not completed.
            0 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateCampaignAndResetPathIfRequired() : success"
            1 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateCampaignAndResetPathIfRequired() : campaign expired"
            2 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateCampaignAndResetPathIfRequired() : path expired"
            3 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateCampaignAndResetPathIfRequired() : path not completed"
            // Kinds 4 to 8 cover evaluateHasNotExecutedCampaign; kind 7 says the path was
            // unavailable and the campaign went to the pending list, while kind 8 ends with a bare
            // separator.
            4 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : processing campaign"
            5 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : evaluation success"
            6 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : evaluation completed"
            7 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : campaign path not available, adding to pending list"
            8 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluateHasNotExecutedCampaign() : "
            // Kinds 9 to 11 cover evaluatePendingEventsAndCampaigns, 12 and 13 onEventPerformed,
            // and 14 to 16 onPrimaryNodeMatched.
            9 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluatePendingEventsAndCampaigns() : ${evaluator.module}"
            10 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluatePendingEventsAndCampaigns() : pending events and campaign evaluation completed"
            11 -> "TriggerEvaluator_1.3.2_CampaignHandler evaluatePendingEventsAndCampaigns() : "
            12 -> "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : path not ready for evaluation, adding event to pending list"
            13 -> "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : "
            14 -> "TriggerEvaluator_1.3.2_CampaignHandler onPrimaryNodeMatched() : "
            15 -> "TriggerEvaluator_1.3.2_CampaignHandler onPrimaryNodeMatched() : path contain hasNot executed event"
            16 -> "TriggerEvaluator_1.3.2_CampaignHandler onPrimaryNodeMatched() : primary node reset completed"
            // Kinds 17 and 18 bracket onSdkInitialised for the evaluator's module.
            17 -> "TriggerEvaluator_1.3.2_CampaignHandler onSdkInitialised() : ${evaluator.module}"
            18 -> "TriggerEvaluator_1.3.2_CampaignHandler onSdkInitialised() : initialisation setup for ${evaluator.module} completed"
            // Kinds 19 to 23 belong to processEventForPrimaryCondition and 24 to 27 to
            // processEventForSecondaryCondition.
            19 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : "
            20 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : processing primary campaigns "
            21 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : node marked"
            22 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : campaign evaluation success"
            23 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForPrimaryCondition() : campaign evaluation failed"
            24 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForSecondaryCondition() : "
            25 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForSecondaryCondition() : secondary nodes marked"
            26 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForSecondaryCondition() : campaign evaluation success"
            27 -> "TriggerEvaluator_1.3.2_CampaignHandler processEventForSecondaryCondition() : will save the path"
            else -> "TriggerEvaluator_1.3.2_CampaignHandler resetCampaignPath() : "
        }

}
