package app.events

import sdk.inapp.SelfHandledInAppEvent
import java.util.Collections

// Holds the events of one instance until dispatching is enabled for it.
class PendingEventQueue() {
    // When set, events are dispatched right away instead of being queued.
    var enabled: Boolean = false

    // Events held back while the queue is not enabled.
    val pendingEvents = Collections.synchronizedList(ArrayList<SelfHandledInAppEvent>())
}
