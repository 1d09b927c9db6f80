/*
 * Explains why an event name is refused: type 0 means it is blacklisted, and any other value means
 * it is absent from the GDPR whitelist.
 */
package core.event.log

import net.valroza.EventHandler
import util.MessageSupplier

internal class GdprBlacklistLogger(
    private val handler: EventHandler,
    private val eventName: String,
    private val type: Int,
) : MessageSupplier {
    override fun invoke(): String = when (type) {
        0 -> "Core_EventHandler shouldTrackEvent(): $eventName event is blacklisted"
        else -> "Core_EventHandler shouldTrackEvent(): $eventName is not whitelisted in gdpr"
    }
}
