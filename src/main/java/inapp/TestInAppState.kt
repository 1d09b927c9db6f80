package inapp

import app.nortavan.NortaVanEvent
import app.nortavan.NortaVanEventTrackingData
import app.nortavan.NortaVanMeta
import utils.CoreUtils
import java.util.Collections

// The state of an instance's test in-app session: its meta, whether it is ending, and the events
// recorded while it runs (kept until they are written to storage).
internal class TestInAppState {
    @Volatile
    var testMeta: NortaVanMeta? = null

    @Volatile
    var isSessionTerminating: Boolean = false

    private val events: MutableList<NortaVanEvent> = Collections.synchronizedList(ArrayList())

    fun getNortaVanMeta(): NortaVanMeta? = testMeta

    fun getNortaVanEvents(): MutableList<NortaVanEvent> = events

    fun recordEvent(event: NortaVanEventTrackingData) {
        events.add(
            NortaVanEvent(event.eventName, event.nortaVanAttributes.attributes, event.currentState, CoreUtils.currentIsoTime())
        )
    }
}
