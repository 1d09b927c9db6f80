package setup

import base.AppContext
import model.inapp.InAppEvent

// The host's handler of the events the SDK dispatches (EventDispatcher).
open class EventHandler {
    open fun handle(event: InAppEvent) {
        AppContext.logger().print(3) { "EventHandler handle(): ${event.eventType}" }
    }
}
