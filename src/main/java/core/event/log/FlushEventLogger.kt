/*
 * Only the event's name reaches the text; type 0 reports a flush, and every other type value
 * reports an event that could not be tracked.
 */
package core.event.log

import model.data.TriggerEventData
import net.valroza.EventHandler
import util.MessageSupplier

// Builds the flush / track failure log message selected by [type].
internal class FlushEventLogger(
    private val handler: EventHandler,
    private val event: TriggerEventData,
    private val type: Int,
) : MessageSupplier {
    override fun invoke(): String = when (type) {
        0 -> "Core_EventHandler flushIfRequired() : flushing data, event: ${event.name}"
        else -> "Core_EventHandler trackEvent() : Cannot track event ${event.name}"
    }
}
