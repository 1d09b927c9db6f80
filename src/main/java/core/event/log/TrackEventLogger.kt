package core.event.log

import net.valroza.EventHandler
import util.MessageSupplier

internal class TrackEventLogger(
    private val handler: EventHandler,
    private val type: Int,
) : MessageSupplier {

    override fun invoke(): String = when (type) {
        0 -> "Core_EventHandler shouldTrackEvent(): data tracking opted-out"
        1 -> "Core_EventHandler trackEvent(): "
        2 -> "Core_EventHandler trackEvent() :" +
            " Sdk disabled or Storage and Network calls are disabled"
        // The handler's cache counter is read when the message is built, not when this logger is
        // created.
        3 -> "Core_EventHandler trackEvent() : Cache counter ${handler.cacheCounter}"
        4 -> "Core_EventHandler trackEvent() : Batch count reached will flush events"
        else -> "Core_EventHandler trackEvent() : "
    }
}
