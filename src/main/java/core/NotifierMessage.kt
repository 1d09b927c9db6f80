/*
 * Log prefix supplier for StateNotifier: kind 0 marks an observer failure, others the outer loop.
 */
package core

internal class NotifierMessage(private val notifier: StateNotifier, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> "Core_StateNotifier () : "
            else -> "Core_StateNotifier notifyObservers() : "
        }
}
