package app.events

import app.event.AccountMeta
import listener.PayloadListener
import sdk.model.InAppPayload
import sdk.inapp.SelfHandledInAppEvent

// Wraps each received [InAppPayload] in a [SelfHandledInAppEvent] for the
// given instance and either dispatches it or holds it in the instance's queue.
internal class EventCallback(
    private val owner: EventOwner,
    private val instanceId: String,
) : PayloadListener {

    override fun onPayloadReceived(inAppPayload: InAppPayload) {
        val meta = AccountMeta(instanceId, 1)

        val event = SelfHandledInAppEvent(meta, inAppPayload)

        // Dispatch right away if the queue is enabled, else hold the event.
        val eventQueue = ConsentListener.getQueue(instanceId)
        // The queue is looked up for each payload, so a change to enabled applies from the next
        // payload on.
        if (eventQueue.enabled) {
            EventDispatcher.dispatchEvent(event)
        } else {
            // Events held here are not dispatched by this callback if the queue is enabled later.
            eventQueue.pendingEvents.add(event)

        }
    }
}
