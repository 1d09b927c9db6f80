/*
 * Maps an integer case index to one fixed log message about batch creation, JSON mapping and meta
 * building. The text is produced only when invoke is called, not when the object is constructed.
 * Lambda<Any>(0) makes it a zero-argument function, and MessageSupplier lets it be passed where
 * that interface is expected.
 */
package reports

import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

/**
 * Supplies BatchHelper log messages; [caseIndex] selects the message.
 */
class BatchHelperLogSupplier(val helper: BatchHelper, val caseIndex: Int) : Lambda<Any>(0), MessageSupplier {
    /**
     * Indices 0 to 10 each pick one message; any other value, negative included, falls to the
     * metaJson text, so no index throws.
     */
    override fun invoke(): String = when (caseIndex) {
        0 -> "Core_BatchHelper appendSessionInfo() : Appending Session Info to meta."
        1 -> "Core_BatchHelper batchToJson() : Mapping batch to JSON"
        // Cases 2 and 6 return identical text.
        2 -> "Core_BatchHelper createAndSaveBatches() : "
        3 -> "Core_BatchHelper createAndSaveBatches() : no data in this batch, will try next batch"
        4 -> "Core_BatchHelper createAndSaveBatches() : Error writing batch"
        5 -> "Core_BatchHelper createAndSaveBatches() : Error deleting data points"
        6 -> "Core_BatchHelper createAndSaveBatches() : "
        7 -> "Core_BatchHelper getBatchData() : valid batch size"
        8 -> "Core_BatchHelper getBatchData() : single batch size limit exceeded, adding to drop list"
        9 -> "Core_BatchHelper getBatchData() : dropping last data points from current batch"
        10 -> "Core_BatchHelper getIntegratedModuleMeta(): "
        else -> "Core_BatchHelper metaJson() : Building meta JSON."
    }
}
