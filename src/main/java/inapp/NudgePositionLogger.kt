/*
 * Formats nudge position log text for types 0 to 2, with any other type taking the last branch.
 * The position appears through its string form; types 0 and 1 label the second value as the
 * activity, the others as a campaign id.
 */
package inapp

import nudge.NudgeConfig
import functions.MessageSupplier

internal class NudgePositionLogger(val position: NudgeConfig, val activityName: String, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_InAppModuleManager addProcessingNudgePosition(): position: " + position + " activity: " + activityName) }

        1 -> { ("InApp_8.7.1_InAppModuleManager updateVisibleNudgePosition(): position: " + position + " activity: " + activityName) }

        2 -> { ("InApp_8.7.1_Utils removeProcessingAndVisibleNudgeFromCache() : position: " + position + " campaignId: " + activityName) }

        else -> { ("InApp_8.7.1_Utils removeProcessingNudgeFromCache() : position: " + position + " campaignId: " + activityName) }
    }
}
