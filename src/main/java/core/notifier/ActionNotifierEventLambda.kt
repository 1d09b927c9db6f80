/*
 * Lazily builds the log text for a tracked event (kind 0) or, for any other kind, a tracked user
 * attribute, appending the DataMapBuilder's string form.
 */
package core.notifier

import datamap.DataMapBuilder
import functions.MessageSupplier
import kotlin.jvm.internal.Lambda

internal class ActionNotifierEventLambda(
    notifier: ActionNotifier,
    val data: DataMapBuilder,
    val kind: Int,
) : Lambda<Any>(0), MessageSupplier {

    override fun invoke(): Any = when (kind) {
        0 -> {
            "Core_ActionNotifier onEventTracked() : Data: " + data
        }
        else -> {
            "Core_ActionNotifier onUserAttributeTracked() : Data: " + data
        }
    }
}
