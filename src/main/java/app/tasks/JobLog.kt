package app.tasks

import net.valroza.TaskHandler

// Log text of a task handler's job when it completes, built only when printed.
class JobLog(private val handler: TaskHandler, private val job: RenderEvent, private val kind: Int) : () -> Any {
    override fun invoke(): Any = "Core_TaskHandlerImpl onJobComplete() : Job with tag ${job.tag} completed"
}
