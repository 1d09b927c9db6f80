/*
 * Returns, when invoked, the log prefix for a process lifecycle observer callback picked by
 * caseIndex.
 */
package app.scheduling

internal class ApplicationObserverLogMessage(
    private val owner: callbacks.ProcessLifecycleHandler,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        owner.javaClass
        return when (caseIndex) {
            0 -> "Core_ApplicationLifecycleObserver onCreate() : "
            1 -> "Core_ApplicationLifecycleObserver onDestroy() : "
            2 -> "Core_ApplicationLifecycleObserver onPause() : "
            3 -> "Core_ApplicationLifecycleObserver onResume() : "
            // Indexes 4 and 5 give the same onStart text, and 6, 7, every higher index and any
            // negative one give onStop.
            4 -> "Core_ApplicationLifecycleObserver onStart() : "
            5 -> "Core_ApplicationLifecycleObserver onStart() : "
            6 -> "Core_ApplicationLifecycleObserver onStop() : "
            else -> "Core_ApplicationLifecycleObserver onStop() : "
        }
    }
}
