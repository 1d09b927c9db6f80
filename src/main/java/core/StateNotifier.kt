package core

import sdk.SdkInstance
import core.notifier.LogMessageLambda
import core.notifier.TrackingData
import java.util.Collections
import java.util.LinkedHashSet

class StateNotifier(private val sdkInstance: SdkInstance) {

    /**
     * Insertion ordered, so observers get events in the order they were added, each at most once.
     */
    private val observers = Collections.synchronizedSet(LinkedHashSet<TrackingListener>())

    fun notifyObservers(event: TrackingData) {
        sdkInstance.logger.log(message = LogMessageLambda(1, this, event))
        try {
            // Iterating a synchronized set must hold its lock, or a concurrent add or remove can
            // fail the loop.
            synchronized(observers) {
                for (observer in observers) {
                    // A throwing observer is logged and skipped so later observers still get the
                    // event.
                    try {
                        observer.onEvent(event)
                    } catch (t: Throwable) {
                        sdkInstance.logger.log(
                            1, t,
                            message = NotifierMessage(this, 0)
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = NotifierMessage(this, 1))
        }
    }

}
