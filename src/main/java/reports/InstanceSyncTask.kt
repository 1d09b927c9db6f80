package reports

import android.content.Context
import core.SdkFactory
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import logging.Logger
import sdk.SdkInstance

/**
 * Runs one instance's background sync and records a success in resultRef, then counts down the
 * latch so a waiting thread can read it.
 */
internal class InstanceSyncTask(
    private val resultRef: Ref.BooleanRef,
    private val sdkInstance: SdkInstance,
    private val context: Context,
    private val isForeground: Boolean,
    private val reason: SdkEventType,
    private val latch: CountDownLatch,
) : Runnable {
    override fun run() {
        Logger.print(message = InstanceLogMessage(sdkInstance, 0))
        // Once resultRef is already true, the sync is skipped and true is kept.
        val success = if (resultRef.element) {
            true
        } else {
            val reportsHandler = SdkFactory.getReportsHandlerForInstance(sdkInstance)
            val instance = reportsHandler.sdkInstance
            try {
                instance.logger.log(message = ReportLogMessage(reportsHandler, 22))
                reportsHandler.batchHelper.persistBatch(
                    context,
                    SdkFactory.getRepositoryForInstance(context, instance).localRepository.dataAccessor
                )
                // The result of syncData becomes this task's result; any Throwable during batching
                // or sync is logged and counts as false.
                reportsHandler.syncData(reason, context, isForeground)
            } catch (e: Throwable) {
                Logger.print(1, e, message = ReportLogMessage(reportsHandler, 23))
                false
            }
        }
        // A failure never overwrites a success that another task stored meanwhile.
        if (success) resultRef.element = true
        // Counted down only after resultRef is written, so a thread woken by the latch sees this
        // task's result.
        latch.countDown()
    }
}
