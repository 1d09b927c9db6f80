/*
 * Listens for tracking events and, when the payload is USER_INITIALISED, runs
 * UserStateHandler.handle with the stored context and SDK instance; other events are only logged.
 */
package push.handler

import android.content.Context
import core.TrackingListener
import core.UserStateEvent
import core.notifier.TrackingData
import sdk.SdkInstance
import userstate.UserStateHandler

class ActionHandler(val context: Context, val sdkInstance: SdkInstance) :
    TrackingListener {
    override fun onEvent(trackingData: TrackingData) {
        try {
            sdkInstance.logger.log {
                "onEvent(): trackingData: $trackingData"
            }
            // A payload that is not a UserStateEvent throws on this cast and is caught and logged
            // below.
            when (trackingData.payload as UserStateEvent) {
                UserStateEvent.USER_INITIALISED -> {
                    // Its own catch gives handler failures a separate log message.
                    try {
                        UserStateHandler.handle(context, sdkInstance)
                    } catch (t: Throwable) {
                        sdkInstance.logger.log(1, t) {
                            "onUserStateEvent(): "
                        }
                    }
                }
                else -> {}
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "onEvent(): "
            }
        }
    }
}
