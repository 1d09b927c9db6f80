/*
 * Maps kind to a fixed log line for campaign path work in CampaignHandler and CampaignPathManager;
 * the instance argument is not stored, and no line embeds runtime data.
 */
package trigger

internal class PathLogMessage(instance: Any, private val kind: Int) : () -> Any {
    /**
     * Any kind above 28 or below 0 falls through to the nodes-matched text of
     * markMatchingSecondaryNodesForEvent, so invoke returns text for any kind.
     */
    override fun invoke(): Any = when (kind) {
        // Kinds 0 to 6 belong to CampaignHandler: onSdkInitialised, removeNonActiveCampaign and
        // the steps of updateCampaignsForEvaluation, where 3 to 5 trace adding campaigns to the
        // evaluation list.
        0 -> "TriggerEvaluator_1.3.2_CampaignHandler onSdkInitialised() : secondary path expired"
        1 -> "TriggerEvaluator_1.3.2_CampaignHandler onSdkInitialised() : "
        2 -> "TriggerEvaluator_1.3.2_CampaignHandler removeNonActiveCampaign() : "
        3 -> "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : campaign not available, will add to evaluation list"
        4 -> "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : campaign added in evaluation list"
        5 -> "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : all campaign added to list"
        6 -> "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : "
        // Kinds 7 to 10 cover doesContainHasNotEvent, whose texts report a false result when no
        // nodes exist and a true one for a hasNot event type.
        7 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesContainHasNotEvent() : "
        8 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesContainHasNotEvent() : no nodes available, returning false"
        9 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesContainHasNotEvent() : event type hasNot, returning true"
        10 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesContainHasNotEvent() : no hasNot event found"
        // Kinds 11 to 24 trace doesPathExistForCampaign, with 17 to 20 for primary nodes and 21 to
        // 24 for secondary nodes; 14 covers a scheduled-job trigger point where the walk moves on
        // to the next nodes.
        11 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : path found for secondary events"
        12 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : eventType hasNotExecuted"
        13 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : node matched, checking for other path if any"
        14 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : proceeding with next nodes as trigger point is scheduled job"
        15 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : path found for secondary events"
        16 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : no path exist"
        17 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : processing primary node"
        18 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : node not matched, continue with next primary node"
        19 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : node matched, checking for next nodes"
        20 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : path found with primary events only"
        21 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : processing secondary node"
        22 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : eventType hasExecuted"
        23 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : node not matched checking for other path"
        24 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : node matched, checking for next nodes"
        // Kind 25 covers markMatchingPrimaryNodesForEvent and 26 to 28
        // markMatchingSecondaryNodesForEvent.
        25 -> "TriggerEvaluator_1.3.2_CampaignPathManager markMatchingPrimaryNodesForEvent() : node matched"
        26 -> "TriggerEvaluator_1.3.2_CampaignPathManager markMatchingSecondaryNodesForEvent() : returning node is empty"
        27 -> "TriggerEvaluator_1.3.2_CampaignPathManager markMatchingSecondaryNodesForEvent() : primary node not marked, checking for other primary node if any"
        28 -> "TriggerEvaluator_1.3.2_CampaignPathManager markMatchingSecondaryNodesForEvent() : calling for next nodes"
        else -> "TriggerEvaluator_1.3.2_CampaignPathManager markMatchingSecondaryNodesForEvent() : nodes matched"
    }
}
