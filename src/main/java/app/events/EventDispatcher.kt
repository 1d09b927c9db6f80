package app.events

import base.AppContext
import logging.Logger
import setup.EventHandler
import model.inapp.InAppEvent
import java.util.Collections

// Dispatches events to the registered listener, queuing them while none is set.
internal object EventDispatcher {

    // The currently registered listener.
    var handler: EventHandler? = null

    // The events that were pushed before a listener was registered.
    val pendingEvents = Collections.synchronizedList(ArrayList<InAppEvent>())

    // The lock to synchronize access to the listener.
    val lock = Any()

    /**
     * Dispatch an event.
     *
     * This will either queue the event or send it to the listener if it's already registered.
     *
     * @param[event] The event to be dispatched.
     */
    fun dispatchEvent(event: InAppEvent) {
        if (handler != null) {
            // The listener is read again inside the lock, and the safe call covers it having
            // become null after the check.
            synchronized(lock) {
                handler?.handle(event)
            }
        } else {
            Logger.log(
                appContext = AppContext.current(),
                attrib = PluginHelperLog.QUEUE_EVENT
            )
            // Collections.synchronizedList serializes adds. Iterating the list still needs a lock
            // on the list itself.
            pendingEvents.add(event)
        }
    }

    /**
     * PluginHelperLog.QUEUE_EVENT reads this to prefix its message.
     */
    val TAG = "EventHandler"
}
