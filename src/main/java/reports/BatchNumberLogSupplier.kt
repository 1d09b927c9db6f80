/*
 * Builds a log message ending in a Long value picked by case index, concatenating the number only
 * when invoke runs.
 */
package reports

import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

/**
 * Supplies log messages that carry a number; [caseIndex] selects the message.
 */
class BatchNumberLogSupplier(val owner: Any, val number: Long, val caseIndex: Int) : Lambda<Any>(0), MessageSupplier {
    /**
     * Only 0 and 1 give batch messages; any other index, e.g. 5 with number 42, gives the
     * lifecycle text ending in 42.
     */
    override fun invoke(): String = when (caseIndex) {
        0 -> "Core_BatchHelper createAndSaveBatches() : batchNumber: " + number
        1 -> "Core_BatchHelper createAndSaveBatches() : storing batch number " + number
        else -> "Core_ApplicationLifecycleHandler trackNotificationPermissionIfRequired() : Last Tracked time: " + number
    }
}
