/*
 * Logs a set of visible nudges, with the private type chosen by which public constructor is used:
 * the set-only one gives type 0, which logs the set's size, and the evaluator one gives type 1,
 * which logs the whole set.
 */
package inapp

import trigger.CampaignEvaluator
import functions.MessageSupplier

internal class VisibleNudgeSetLogger private constructor(val visibleNudges: Set<*>, val type: Int) : MessageSupplier {

    constructor(visibleNudges: Set<*>) : this(visibleNudges = visibleNudges, type = 0)

    constructor(evaluator: CampaignEvaluator, visibleNudges: Set<*>) : this(visibleNudges = visibleNudges, type = 1)

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_InAppModuleManager isNudgePositionProcessing(): visible nudges: " + visibleNudges.size) }

        else -> { ("TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation() : path built " + visibleNudges) }
    }
}
