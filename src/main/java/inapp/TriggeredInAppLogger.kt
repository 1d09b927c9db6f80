/*
 * Maps a type code to a fixed log line for the triggered in-app handler, whose reference is kept
 * but never read. Codes 0 and 1 cover data deletion, 2 and 3 evaluation failure, 4 to 7 evaluation
 * success, 8 and 9 meta sync, and 10 to 13 SDK initialisation. Any unmatched code, negative or
 * above 13, falls to the bare initialisation line.
 */
package inapp

import utils.MessageSupplier

internal class TriggeredInAppLogger(val handler: TriggeredInAppHandler, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_TriggeredInAppHandler deleteData() : ") }

        1 -> { ("InApp_8.7.1_TriggeredInAppHandler deleteData() : ") }

        2 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationFailed() : stats logging not required") }

        3 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationFailed() : ") }

        // Codes 4 to 6 each carry a distinct success-path outcome, while 7 is only the method
        // prefix.
        4 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationSuccess() : Module not enabled, not processing further") }

        5 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationSuccess() : User not on app, logging failure.") }

        6 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationSuccess() : InApp meta not synced, adding campaigns to pending list") }

        7 -> { ("InApp_8.7.1_TriggeredInAppHandler onCampaignEvaluationSuccess() : ") }

        8 -> { ("InApp_8.7.1_TriggeredInAppHandler onMetaSyncCompleted() : ") }

        9 -> { ("InApp_8.7.1_TriggeredInAppHandler onMetaSyncCompleted() : ") }

        10 -> { ("InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : ") }

        11 -> { ("InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : SDK initialisation already processed") }

        12 -> { ("InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : module not enabled") }

        13 -> { ("InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : processing SDK initialisation") }

        else -> { ("InApp_8.7.1_TriggeredInAppHandler onSdkInitialised() : ") }
    }
}
