/*
 * Supplies, when invoked, a log line naming one activity lifecycle callback plus the activity's
 * simple class name, so the text is built only when invoke() runs.
 */
package app.scheduling

import android.app.Activity

internal class ActivityEventLogMessage(
    private val owner: ActivityLifecycleHandler,
    private val activity: Activity,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        owner.javaClass
        // caseIndex 0 to 5 map in order to created, destroyed, paused, resumed,
        // save-instance-state and started; any other value, negative ones included, yields the
        // stopped text.
        return when (caseIndex) {
            0 -> "Core_ActivityLifeCycleObserver onActivityCreated() : ${activity.javaClass.simpleName}"
            1 -> "Core_ActivityLifeCycleObserver onActivityDestroyed() : ${activity.javaClass.simpleName}"
            2 -> "Core_ActivityLifeCycleObserver onActivityPaused() : ${activity.javaClass.simpleName}"
            3 -> "Core_ActivityLifeCycleObserver onActivityResumed() : ${activity.javaClass.simpleName}"
            4 -> "Core_ActivityLifeCycleObserver onActivitySaveInstanceState() : ${activity.javaClass.simpleName}"
            5 -> "Core_ActivityLifeCycleObserver onActivityStarted() : ${activity.javaClass.simpleName}"
            else -> "Core_ActivityLifeCycleObserver onActivityStopped() : ${activity.javaClass.simpleName}"
        }
    }
}
