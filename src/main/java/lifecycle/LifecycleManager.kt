package lifecycle

import androidx.lifecycle.ProcessLifecycleOwner
import app.scheduling.ActivityLifecycleHandler
import callbacks.ProcessLifecycleHandler
import sdk.SdkInstance

// Holds an instance's activity callbacks and process observer once registered.
internal class LifecycleManager(val sdkInstance: SdkInstance) {
    var callbacks: ActivityLifecycleHandler? = null
    var processObserver: ProcessLifecycleHandler? = null

    // Adds the process observer; on the main thread, as the process lifecycle requires.
    fun sessionStart() {
        processObserver?.let { ProcessLifecycleOwner.get().lifecycle.addObserver(it) }
    }
}
