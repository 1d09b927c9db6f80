package lifecycle

// Starts observing the process lifecycle on the thread it is posted to (the main thread).
internal class SessionRunnable(private val manager: LifecycleManager, private val kind: Int) : Runnable {
    override fun run() {
        manager.sdkInstance.logger.log { "Core_LifecycleManager sessionStart() : kind $kind" }
        manager.sessionStart()
    }
}
