/*
 * Runs the task's runnable, then passes the task to onComplete; both kinds behave alike, and a
 * throwing runnable skips the callback.
 */
package app.tasks

class CompleteRunnable(
    @JvmField val task: RenderEvent,
    @JvmField val onComplete: BuildDataMapLambda,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                task.runnable.run()
                onComplete.invoke(task)
            }
            else -> {
                task.runnable.run()
                onComplete.invoke(task)
            }
        }
    }
}
