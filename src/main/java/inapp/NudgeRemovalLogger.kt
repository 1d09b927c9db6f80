/*
 * Turns a nudge position into log text: type 0 for processing removal, 1 for visible removal, 2
 * for a gravity lookup and any other type for a show-event message.
 */
package inapp

import nudge.NudgeConfig
import functions.MessageSupplier

internal class NudgeRemovalLogger(val position: NudgeConfig, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_InAppModuleManager removeProcessingNudgePosition() : Removing from position: " + position) }

        1 -> { ("InApp_8.7.1_InAppModuleManager removeVisibleNudgePosition() : Removing from position: " + position) }

        2 -> { ("InApp_8.7.1_ViewEngineUtils getLayoutGravityFromPosition(): will try to provide gravity for position: " + position) }

        else -> { ("InApp_8.7.1_NortaVanEventHelper trackShowNudgeEvent(): " + position) }
    }
}
