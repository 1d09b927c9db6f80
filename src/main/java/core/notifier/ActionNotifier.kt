/*
 * Fans one TrackingData out to every registered TrackingListener in registration order, logging
 * each step; a listener that throws is logged and skipped, so later listeners still receive the
 * event.
 */
package core.notifier

import core.TrackingListener
import sdk.SdkInstance
import java.util.Collections
import java.util.LinkedHashSet

internal class ActionNotifier(val sdkInstance: SdkInstance) {

    /**
     * A LinkedHashSet keeps observers in the order they were registered; each is a TrackingListener.
     */
    val observers: MutableSet<Any?> = Collections.synchronizedSet(LinkedHashSet())

    fun notifyObservers(data: TrackingData) {
        try {
            sdkInstance.logger.log(message = LogMessageLambda(0, this, data))
            // Iterating a synchronizedSet requires locking the set itself, or a concurrent add or
            // remove could throw ConcurrentModificationException mid-loop.
            synchronized(observers) {
                for (observer in observers) {
                    try {
                        (observer as TrackingListener).onEvent(data)
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(1, e, message = ActionNotifierLogLambda(this, 0))
                    }
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = ActionNotifierLogLambda(this, 1))
        }
    }

}
