/*
 * Supplies one of six fixed delivery logger messages, picking the text by caseIndex each time it
 * is invoked; the deliveryLogger passed in is never read.
 */
package inapp

import callback.MessageSupplier
import kotlin.jvm.internal.Lambda

/** Fixed log messages of the delivery logger, chosen by [caseIndex]. */
class DeliveryLoggerFunction(val deliveryLogger: DeliveryLogger, val caseIndex: Int) : Lambda<Any>(0), MessageSupplier {
    /**
     * Indexes 0 to 4 map one to one to messages; any other value, negative ones included, falls to
     * the else branch.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> "InApp_8.7.1_DeliveryLogger logEvaluationStageFailures() : logging evaluation stage failures"
        1 -> "InApp_8.7.1_DeliveryLogger logEvaluationStageFailures() : campaignContext can't be null"
        2 -> "InApp_8.7.1_DeliveryLogger logEvaluationStageFailures() : reason can't be null"
        3 -> "InApp_8.7.1_DeliveryLogger writeStatsToStorage() : Stats upload is disabled, will not store stats."
        4 -> "InApp_8.7.1_DeliveryLogger writeStatsToStorage() : Not stats to store"
        else -> "InApp_8.7.1_DeliveryLogger writeStatsToStorage() : "
    }
}
