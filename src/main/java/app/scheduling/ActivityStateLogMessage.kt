/*
 * Builds on demand the log prefix for an activity callback: caseIndex 0 gives resumed, 1 gives
 * started, and any other value gives stopped.
 */
package app.scheduling

internal class ActivityStateLogMessage(
    private val owner: ActivityLifecycleHandler,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        owner.javaClass
        return when (caseIndex) {
            0 -> "Core_ActivityLifeCycleObserver onActivityResumed() : "
            1 -> "Core_ActivityLifeCycleObserver onActivityStarted() : "
            else -> "Core_ActivityLifeCycleObserver onActivityStopped() : "
        }
    }
}
