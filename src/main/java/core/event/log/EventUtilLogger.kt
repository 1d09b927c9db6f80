/*
 * Returns one of two fixed EventUtil log prefixes: type 0 gives the data-point text and any other
 * value the transform text, and the companion keeps one ready instance of each.
 */
package core.event.log

import functions.MessageSupplier

internal class EventUtilLogger(private val type: Int) : MessageSupplier {
    override fun invoke(): String {
        return when (type) {
            0 -> "Core_EventUtil getDataPointJson(): "
            else -> "Core_EventUtil transformEventAttributesForEvaluationPackage() : "
        }
    }

    companion object {
        val dataPointLogger = EventUtilLogger(0)
        val transformLogger = EventUtilLogger(1)
    }
}
