/*
 * Supplies the fixed notifyObservers() log prefix logged alongside a caught Throwable; both kinds
 * return identical text, so kind changes nothing.
 */
package core.notifier

import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

internal class ActionNotifierLogLambda(val notifier: ActionNotifier, val kind: Int) :
    Lambda<Any>(0), MessageSupplier {
    override fun invoke(): Any = when (kind) {
        0 -> {
            "Core_ActionNotifier notifyObservers() : "
        }
        else -> {
            "Core_ActionNotifier notifyObservers() : "
        }
    }
}
