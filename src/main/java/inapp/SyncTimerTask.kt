package inapp

import android.content.Context

// A tick of the test session's sync timer (kind 0), or the sync asked for while the SDK is
// disabled (kind 1): both sync the in-app campaigns.
class SyncTimerTask(private val manager: InAppManager, private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        manager.sdkInstance.logger.log { "SyncTimerTask run() : syncing in-apps, kind $kind" }
        manager.syncInApp(context)
    }
}
