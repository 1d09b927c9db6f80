/*
 * Lazily yields a log prefix: kind 0 names execute(), every other kind names submit(), and handler
 * is never read.
 */
package app.tasks

import app.core.InAppHandler

class AsyncHandlerMessage(
    @JvmField val handler: InAppHandler,
    @JvmField val kind: Int,
) : () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> "Core_AsyncHandler execute() : "
            else -> "Core_AsyncHandler submit() : "
        }
    }
}
