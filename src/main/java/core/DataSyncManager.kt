/*
 * Runs a periodic batch-and-sync of an instance's data on one scheduler thread. start creates the
 * scheduler, scheduleRetry adds a one-off sync to it, and shutdown stops it so that start can run
 * again. All three lock the manager.
 */
package core

import android.content.Context
import sdk.SdkInstance
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// Syncs an instance's data periodically while the app is in the foreground.
internal class DataSyncManager(val context: Context, val sdkInstance: SdkInstance) {
    class SyncState {
        @Volatile
        var value: Boolean = false
    }

    val syncState = SyncState()
    private var scheduler: ScheduledExecutorService? = null

    private fun sync() {
        SdkFactory.getReportsHandlerForInstance(sdkInstance).batchAndSyncInteractionData(context, null)
    }

    @Synchronized
    fun start() {
        // A second start while running does nothing, so only one periodic job exists.
        if (syncState.value) return
        syncState.value = true
        val executor = Executors.newSingleThreadScheduledExecutor()
        scheduler = executor
        // The first sync runs 900 seconds after start, and each later one runs 900 seconds after
        // the previous one finishes.
        executor.scheduleWithFixedDelay({ sync() }, SYNC_INTERVAL_SECONDS, SYNC_INTERVAL_SECONDS, TimeUnit.SECONDS)
    }

    @Synchronized
    fun scheduleRetry() {
        // Before start or after shutdown the retry is dropped; otherwise one extra sync runs 60
        // seconds later.
        scheduler?.schedule({ sync() }, RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
    }

    @Synchronized
    fun shutdown() {
        // Interrupts a running sync and drops queued ones, retries included.
        scheduler?.shutdownNow()
        scheduler = null
        syncState.value = false
    }

    internal companion object {
        const val SYNC_INTERVAL_SECONDS = 900L
        const val RETRY_DELAY_SECONDS = 60L
    }
}
