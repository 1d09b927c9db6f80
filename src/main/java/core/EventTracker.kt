package core

import android.content.Context
import app.logging.PushNotificationHandler
import org.json.JSONObject
import reports.SdkEventType
import sdk.Event
import sdk.SdkInstance

// Tracks the SDK's own events (session expiry, app open, ...) as data points.
internal class EventTracker(val sdkInstance: SdkInstance) {
    fun trackEvent(context: Context, eventType: SdkEventType) {
        PushNotificationHandler(sdkInstance, 0).writeEventAndSync(context, Event(eventType.name, JSONObject()))
    }
}
