/*
 * Lazily yields the log prefix for a TaskHandlerImpl method chosen by kind: 0 execute, 1
 * executeRunnable, 2 submit, any other submitRunnable; handler goes unread.
 */
package app.tasks

import net.valroza.TaskHandler

class TaskHandlerMessage(
    @JvmField val handler: TaskHandler,
    @JvmField val kind: Int,
) : () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> "Core_TaskHandlerImpl execute() : "
            1 -> "Core_TaskHandlerImpl executeRunnable() : "
            2 -> "Core_TaskHandlerImpl submit() : "
            else -> "Core_TaskHandlerImpl submitRunnable() : "
        }
    }
}
